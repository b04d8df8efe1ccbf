/*
 * Stand-in for the payment SDK's record of a packet or transfer: who sends it to whom, and what.
 */
package com.yunzhanghu.redpacketsdk.bean;

public class RedPacketInfo {
    public String receiverId;
    public String receiverNickname;
    public String receiverAvatarUrl;
    public String senderId;
    public String senderNickname;
    public String senderAvatarUrl;
    public String redPacketId;
    public String redPacketAmount;
    public String redPacketGreeting;
    public String transferTime;
}
