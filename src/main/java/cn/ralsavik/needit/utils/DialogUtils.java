/*
 * Builds and shows alert dialogs with a fixed title and one or two buttons, returning the shown
 * dialog or null when no context is given. Every call overwrites the shared static context and
 * dialog fields, so they only ever point to the latest dialog.
 */
package cn.ralsavik.needit.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {
	
	static Context mContext;
	static Dialog dialog;
	
	public static Dialog show(Context context, String tipMessage,
			DialogInterface.OnClickListener ensure,
			DialogInterface.OnClickListener cancel) {
		if (null != context) {
			mContext = context;
			dialog = new AlertDialog.Builder(context).setTitle("提示")
					.setMessage(tipMessage).setPositiveButton("确定", ensure)
					.setNegativeButton("取消", cancel).create();
			dialog.show();
			// Only a button can close it; back presses and outside taps do not.
			dialog.setCancelable(false);
		} else {
			dialog = null;
		}
		return dialog;
	}

	public static Dialog showEnsure(Context context, String tipMessage,
			DialogInterface.OnClickListener ensure) {
		if (null != context) {
			mContext = context;
			dialog = new AlertDialog.Builder(context).setTitle("提示")
					.setMessage(tipMessage).setPositiveButton("确定", ensure)
					.create();
			dialog.show();
			dialog.setCancelable(false);
		} else {
			dialog = null;
		}
		return dialog;
	}
	
	/**
	 * Same as the two-button form, but with caller-chosen button labels.
	 */
	public static Dialog show(Context context, String tipMessage,
			DialogInterface.OnClickListener ensure,
			DialogInterface.OnClickListener cancel, String ensureTitle,
			String cancelTitle) {
		if (null != context) {
			mContext = context;
			dialog = new AlertDialog.Builder(context).setTitle("提示")
					.setMessage(tipMessage)
					.setPositiveButton(ensureTitle, ensure)
					.setNegativeButton(cancelTitle, cancel).create();
			dialog.show();
			dialog.setCancelable(false);
		} else {
			dialog = null;
		}
		return dialog;
	}

}
