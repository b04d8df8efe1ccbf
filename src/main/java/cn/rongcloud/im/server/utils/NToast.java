/*
 * Shows short toasts from text or a string resource id; each call makes a new Toast, so calls must
 * come from a thread with a Looper.
 */
package cn.rongcloud.im.server.utils;

import android.content.Context;
import android.widget.Toast;

public class NToast {

    public static void shortToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void shortToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
