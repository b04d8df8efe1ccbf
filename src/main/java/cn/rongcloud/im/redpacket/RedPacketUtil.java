/*
 * Holds one process-wide RedPacketInfo describing the current receiver and sender. initUserInfo
 * replaces it with a fresh object, and startRedPacket passes whatever was set last to the SDK, so
 * initUserInfo must be called first for each conversation.
 */
package cn.rongcloud.im.redpacket;

import android.app.Activity;

import com.yunzhanghu.redpacketsdk.RPSendPacketCallback;
import com.yunzhanghu.redpacketsdk.RPTransfer;
import com.yunzhanghu.redpacketsdk.bean.RedPacketInfo;

/**
 * Runs the payment SDK's flows for the receiver and sender that initUserInfo gave.
 */
public class RedPacketUtil {

    private static final RedPacketUtil INSTANCE = new RedPacketUtil();
    /**
     * Starts as an empty object, so a flow begun before initUserInfo gets none of the receiver or
     * sender fields set by this class.
     */
    private RedPacketInfo mRedPacketInfo = new RedPacketInfo();

    public static RedPacketUtil getInstance() {
        return INSTANCE;
    }

    public void initUserInfo(String receiverId, String receiverName, String receiverAvatar, String senderId, String senderName, String senderAvatar) {
        // A new object each time instead of editing the old one, so an info object already handed
        // to the SDK is not changed underneath it.
        mRedPacketInfo = new RedPacketInfo();
        mRedPacketInfo.receiverId = receiverId;
        mRedPacketInfo.receiverNickname = receiverName;
        mRedPacketInfo.receiverAvatarUrl = receiverAvatar;
        mRedPacketInfo.senderId = senderId;
        mRedPacketInfo.senderNickname = senderName;
        mRedPacketInfo.senderAvatarUrl = senderAvatar;
    }

    /**
     * itemType 4 is a transfer to one person; isGroup, groupId and groupMemberCount are for the
     * group packets that this program does not send.
     */
    public void startRedPacket(Activity activity, int itemType, boolean isGroup, String groupId, int groupMemberCount, RPSendPacketCallback callback) {
        RPTransfer.start(activity, itemType, mRedPacketInfo, callback);
    }
}
