/*
 * Stand-in for the payment SDK's report of a sent packet or transfer.
 */
package com.yunzhanghu.redpacketsdk;

import com.yunzhanghu.redpacketsdk.bean.RedPacketInfo;

public interface RPSendPacketCallback {
    void onSendPacketSuccess(RedPacketInfo redPacketInfo);

    void onGenerateRedPacketId(String redPacketId);
}
