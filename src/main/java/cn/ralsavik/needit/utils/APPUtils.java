/*
 * Reads one string from the application's manifest meta-data.
 */
package cn.ralsavik.needit.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class APPUtils {

	/**
	 * AndroidManifest.xml 中 application 的 meta-data 字符串值，没有时为 null
	 */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the application declares none; a key holding a non-string
			// value also gives null from Bundle.getString.
			return ai.metaData == null ? null : ai.metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
