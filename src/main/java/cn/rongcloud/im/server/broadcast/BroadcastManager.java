package cn.rongcloud.im.server.broadcast;

import android.content.Context;
import android.content.Intent;

/**
 * Tells the app's other screens that something changed, by a broadcast of that action; a value goes
 * along as the extra "String".
 */
public class BroadcastManager {

    private final Context mContext;

    private BroadcastManager(Context context) {
        // Keeps only the application context, so a passed activity is not held; getInstance builds
        // a new wrapper on every call.
        mContext = context.getApplicationContext();
    }

    public static BroadcastManager getInstance(Context context) {
        return new BroadcastManager(context);
    }

    public void sendBroadcast(String action) {
        mContext.sendBroadcast(new Intent(action));
    }

    public void sendBroadcast(String action, String value) {
        mContext.sendBroadcast(new Intent(action).putExtra("String", value));
    }
}
