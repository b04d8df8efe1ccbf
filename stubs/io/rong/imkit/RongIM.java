/*
 * Stand-in for the chat SDK's entry point and its cloud, which can't be had here. Connecting is the
 * SDK's sign-in, a step of the login screen that this program does not hold: until connect is
 * called there is no client and no current user. sendMessage delivers into the stand-in's client.
 */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

public class RongIM {

    private static RongIM sInstance = new RongIM();
    private String mCurrentUserId;
    private RongIMClient mClient;

    public static void init(Context context) {
        sInstance = new RongIM();
    }

    public static RongIM getInstance() {
        return sInstance;
    }

    /**
     * Takes the user id and connects at once, with no token and no callback, unlike the SDK's
     * connect, which takes a token and reports through a ConnectCallback.
     */
    public void connect(String userId) {
        mCurrentUserId = userId;
        mClient = new RongIMClient();
    }

    public String getCurrentUserId() {
        return mCurrentUserId;
    }

    public RongIMClient getRongIMClient() {
        return mClient;
    }

    /**
     * Keeps the message in its conversation under a new id, logs the delivery and reports the id.
     * sentCallback stands for the SDK's callback with the stored message; none is made here.
     */
    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content, String pushContent,
                            String pushData, RongIMClient.SendMessageCallback callback, Object sentCallback) {
        if (mClient == null) {
            callback.onError(0, RongIMClient.ErrorCode.NOT_CONNECTED);
            return;
        }
        int id = mClient.deliver(type, targetId, content);
        Log.i("RongIM", "delivered #" + id + " to " + type + ":" + targetId + " push=" + pushContent + " " + content);
        callback.onSuccess(id);
    }

    /**
     * Opens the SDK's conversation screen by an Intent.
     */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("rong://" + context.getPackageName() + "/conversation/"
                + type.name().toLowerCase()).buildUpon().appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title).build()));
    }
}
