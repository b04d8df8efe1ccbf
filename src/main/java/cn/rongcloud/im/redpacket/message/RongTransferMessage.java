/*
 * Chat message content for one transfer, with every field kept as text; obtain fills all nine
 * fields in one call and toString lists them by name.
 */
package cn.rongcloud.im.redpacket.message;

import io.rong.imlib.model.MessageContent;

/**
 * The chat message of a transfer.
 */
public class RongTransferMessage extends MessageContent {
    /**
     * Public fields that obtain sets; money and transferTime stay strings, with no number or date
     * parsing here.
     */
    public String userId;
    public String userName;
    public String message;
    public String moneyId;
    public String messageType;
    public String sponsorName;
    public String money;
    public String transferTime;
    public String transferType;

    public static RongTransferMessage obtain(String userId, String userName, String message, String moneyId, String messageType,
                                             String sponsorName, String money, String transferTime, String transferType) {
        // Arguments map one to one onto the fields, in declaration order.
        RongTransferMessage m = new RongTransferMessage();
        m.userId = userId;
        m.userName = userName;
        m.message = message;
        m.moneyId = moneyId;
        m.messageType = messageType;
        m.sponsorName = sponsorName;
        m.money = money;
        m.transferTime = transferTime;
        m.transferType = transferType;
        return m;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order, with unset ones appearing as "null".
        return "RongTransferMessage{userId=" + userId + ", userName=" + userName + ", message=" + message + ", moneyId=" + moneyId
                + ", messageType=" + messageType + ", sponsorName=" + sponsorName + ", money=" + money
                + ", transferTime=" + transferTime + ", transferType=" + transferType + "}";
    }
}
