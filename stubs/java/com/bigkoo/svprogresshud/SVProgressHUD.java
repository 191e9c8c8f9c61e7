// Stand-in for the SVProgressHUD library (com.bigkoo:svprogresshud), which no registry serves:
// a plain dialog that shows a status text (with a spinner while busy). It stays up until
// dismiss() or the back key; the last shown text stays in the dialog's TextView.
package com.bigkoo.svprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SVProgressHUD {
    private final Dialog dialog;
    private final ProgressBar progress;
    private final TextView text;

    public SVProgressHUD(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        progress = new ProgressBar(context);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        box.addView(progress);
        box.addView(text);
        dialog.setContentView(box);
    }

    public void showWithStatus(String status) {
        show(status, true);
    }

    /**
     * The library shows a success or error mark and dismisses itself after a short delay; here the
     * dialog stays up, without a mark, until dismiss() or the back key.
     */
    public void showSuccessWithStatus(String status) {
        show(status, false);
    }

    public void showErrorWithStatus(String status) {
        show(status, false);
    }

    private void show(String status, boolean busy) {
        text.setText(status);
        progress.setVisibility(busy ? View.VISIBLE : View.GONE);
        dialog.show();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
