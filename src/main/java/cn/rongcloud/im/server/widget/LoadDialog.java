/*
 * Keeps one static ProgressDialog, so show and dismiss can be called from anywhere without passing
 * the dialog around.
 */
package cn.rongcloud.im.server.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One loading dialog at a time, shown while a request runs.
 */
public class LoadDialog {

    private static ProgressDialog sDialog;

    public static void show(Context context) {
        dismiss(context);
        sDialog = new ProgressDialog(context);
        // Not cancelable, so it stays on screen until dismiss is called.
        sDialog.setCancelable(false);
        sDialog.show();
    }

    public static void dismiss(Context context) {
        if (sDialog != null && sDialog.isShowing()) {
            sDialog.dismiss();
        }
        // Cleared even when the dialog was already hidden, so the next show starts fresh.
        sDialog = null;
    }
}
