/*
 * Stand-in for the payment SDK's transfer flow, a payment service that can't be had here. It answers
 * unpaid: no transfer is made and nothing reports success, unless a test's own call to approve has
 * allowed the next payment. That payment then gets an id, its amount, greeting and time.
 */
package com.yunzhanghu.redpacketsdk;

import android.app.Activity;

import com.yunzhanghu.redpacketsdk.bean.RedPacketInfo;

import java.util.UUID;

public final class RPTransfer {

    private static String sAmount;
    private static String sGreeting;

    private RPTransfer() {
    }

    /** For tests only: the next payment is made with this amount and greeting. */
    public static void approve(String amount, String greeting) {
        sAmount = amount;
        sGreeting = greeting;
    }

    public static void start(Activity activity, int itemType, RedPacketInfo info, RPSendPacketCallback callback) {
        if (sAmount == null) {
            return;
        }
        info.redPacketId = UUID.randomUUID().toString();
        info.redPacketAmount = sAmount;
        info.redPacketGreeting = sGreeting;
        info.transferTime = String.valueOf(System.currentTimeMillis());
        sAmount = null;
        sGreeting = null;
        callback.onGenerateRedPacketId(info.redPacketId);
        callback.onSendPacketSuccess(info);
    }
}
