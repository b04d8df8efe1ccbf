/*
 * Adds a transfer entry to the chat extension panel: a click seeds the red-packet helper with the
 * chat partner's and the logged-in user's names and portraits, then opens the payment flow. On
 * success the callback builds a RongTransferMessage and posts it to a Handler on a private
 * background thread, where SendMessageRunnable sends it into the conversation. The click, the
 * callback and the runnable share state through fields: target, conversation type, sponsor label
 * and greeting are written first and only read when the runnable runs.
 */
package cn.rongcloud.im.redpacket.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import cn.rongcloud.im.R;
import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.redpacket.RedPacketUtil;
import cn.rongcloud.im.redpacket.message.RongTransferMessage;
import cn.rongcloud.im.server.utils.NLog;
import cn.rongcloud.im.utils.UrlUtils;

import com.yunzhanghu.redpacketsdk.RPSendPacketCallback;
import com.yunzhanghu.redpacketsdk.bean.RedPacketInfo;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class RongTransferProvider implements IPluginModule {

    private static final String TAG = "==RongTransferProvider==";
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built object to other
     * threads.
     */
    private static volatile RongTransferProvider mRongTransferProvider = null;
    private final Context mContext;
    private HandlerThread mWorkThread;
    private Handler mUploadHandler;
    private String mTargetId = "";
    private Conversation.ConversationType mConversationType;
    private String mSponsor;
    private String mGreeting;
    private String generateRedPacketId = "";

    /**
     * Returns one shared instance; only the context passed on the first call is kept, later
     * contexts are ignored.
     */
    public static RongTransferProvider getInstance(Context context) {
        if (mRongTransferProvider == null) {
            synchronized (RongTransferProvider.class) {
                if (mRongTransferProvider == null) {
                    mRongTransferProvider = new RongTransferProvider(context);
                }
            }
        }
        return mRongTransferProvider;
    }

    /**
     * Sends posted to mUploadHandler run on this dedicated thread one at a time, in the order they
     * were posted.
     */
    public RongTransferProvider(Context context) {
        mContext = context;
        mWorkThread = new HandlerThread("YZHTransfer");
        mWorkThread.start();
        mUploadHandler = new Handler(mWorkThread.getLooper());
    }

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.yzh_chat_transfer_provider);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.red_packet_transfer);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        // Target and type are kept in fields because SendMessageRunnable reads them later on the
        // work thread; a later click overwrites them.
        mConversationType = extension.getConversationType();
        mTargetId = extension.getTargetId();
        // Own nickname and portrait come from the "config" preferences and default to empty
        // strings when never saved.
        String userName = mContext.getSharedPreferences("config", Context.MODE_PRIVATE).getString("loginnickname", "");
        String portraitUrl = mContext.getSharedPreferences("config", Context.MODE_PRIVATE).getString("loginPortrait", "");

        // Partner name and portrait come from the local friend record for the target id; both
        // portrait URLs pass through UrlUtils.getRealImageUrl before reaching the helper.
        Friend user = SealUserInfoManager.getInstance().getFriendByID(extension.getTargetId());
        RedPacketUtil.getInstance().initUserInfo(extension.getTargetId(), user.getName(), UrlUtils.getRealImageUrl(user.getPortraitUri().toString()), RongIM.getInstance().getCurrentUserId(), userName, UrlUtils.getRealImageUrl(portraitUrl));
        RedPacketUtil.getInstance().startRedPacket(currentFragment.getActivity(), 4, false, "", 0, new RPSendPacketCallback() {
            @Override
            public void onSendPacketSuccess(RedPacketInfo redPacketInfo) {
                NLog.e(TAG, "onSendPacketSuccess == " + redPacketInfo.toString());
                // Sponsor and greeting go into fields because SendMessageRunnable reads them later
                // to build the push text.
                mSponsor = mContext.getString(R.string.sponsor_transfer);
                mGreeting = redPacketInfo.redPacketGreeting;
                String moneyID = redPacketInfo.redPacketId;
                String userId = redPacketInfo.senderId;
                String userName = redPacketInfo.senderNickname;
                String money = redPacketInfo.redPacketAmount;
                String timeStamp = redPacketInfo.transferTime;
                // Amount, id, sender and time come from the payment result; the literal arguments
                // are passed as given.
                RongTransferMessage message = RongTransferMessage.obtain(userId, userName, "转账", moneyID, "2", mSponsor, money, timeStamp, "transfer");
                NLog.e(TAG, "--转账返回参数--" + message.toString());
                // Posting instead of sending here moves the network send onto the work thread.
                mUploadHandler.post(new SendMessageRunnable(message));
            }

            @Override
            public void onGenerateRedPacketId(String redPacketId) {
                NLog.e(TAG, "onGenerateRedPacketId == " + redPacketId);
                // Kept in a field; each new flow overwrites it.
                generateRedPacketId = redPacketId;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    /**
     * The target, type, sponsor and greeting are read from the outer fields when run executes, not
     * when the runnable was posted.
     */
    class SendMessageRunnable implements Runnable {
        RongTransferMessage mMessage;
        public SendMessageRunnable(RongTransferMessage message) {
            this.mMessage = message;
        }
        @Override
        public void run() {
            // If the IM instance or its client is missing, the message is dropped without a log
            // entry.
            if(RongIM.getInstance()!=null&&RongIM.getInstance().getRongIMClient()!=null){
                // Sponsor "S" with greeting "hi" gives the push text "[S]hi".
                String pushContent="["+mSponsor+"]"+mGreeting;
                RongIM.getInstance().sendMessage(mConversationType, mTargetId, mMessage, pushContent, "", new RongIMClient.SendMessageCallback() {
                    // Both outcomes are only logged; a failed send is not retried.
                    @Override
                    public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
                        NLog.e(TAG, "--onError--" +errorCode);
                    }

                    @Override
                    public void onSuccess(Integer messageId) {
                        NLog.e(TAG, "--onSuccess--" +messageId);
                    }
                }, null);
            }
        }
    }
}
