/*
 * Tests the transfer plug-in of the chat input bar. RongTransferProvider is tapped inside a bare
 * FragmentActivity that holds the conversation fragment, and RPTransfer decides whether a payment
 * happens. While no payment is approved, a tap sends nothing. After RPTransfer.approve, one tap
 * delivers exactly one RongTransferMessage to the private conversation with u2, carrying the
 * amount and the sender's id and name, with the greeting in its push text. Delivery is read back
 * from the chat client's stored messages and from the log line RongIM.sendMessage writes.
 */
package cn.rongcloud.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.yunzhanghu.redpacketsdk.RPTransfer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import cn.rongcloud.im.redpacket.message.RongTransferMessage;
import cn.rongcloud.im.redpacket.provider.RongTransferProvider;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

public class TransferTest extends AppTest {

    private List<MessageContent> delivered() {
        // getRongIMClient is null until RongIM.connect has run, so this relies on the user being
        // connected before the test starts. The list returned is the one the client itself keeps
        // for PRIVATE:u2, not a copy.
        return RongIM.getInstance().getRongIMClient().getMessages(Conversation.ConversationType.PRIVATE, "u2");
    }

    @Test
    public void onlyAnApprovedPaymentIsSent() throws Exception {
        SealUserInfoManager.init(app);
        // The transfer goes to u2, so the test waits until SealUserInfoManager has u2 among its
        // friends before tapping.
        waitFor(() -> SealUserInfoManager.getInstance().getFriendByID("u2") != null);
        // The chat SDK's part: its conversation screen holds the fragment and the extension.
        FragmentActivity conversation = Robolectric.setupActivity(FragmentActivity.class);
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment at once, so it already has its activity when onClick
        // receives it.
        conversation.getSupportFragmentManager().beginTransaction().add(fragment, "conversation").commitNow();
        RongExtension extension = new RongExtension(Conversation.ConversationType.PRIVATE, "u2");
        RongTransferProvider provider = RongTransferProvider.getInstance(app);
        assertEquals("转账", provider.obtainTitle(app));
        assertNotNull(provider.obtainDrawable(app));

        provider.onClick(fragment, extension);
        // No payment is approved yet, so RPTransfer.start returns without calling back. With no
        // event to wait on, the short sleep gives any work thread time to act before the test
        // checks that nothing arrived.
        Thread.sleep(200);
        assertTrue(delivered().isEmpty());

        // Approves only the next start call, which clears the amount and greeting again.
        RPTransfer.approve("8.88", "生日快乐");
        provider.onClick(fragment, extension);
        // The stand-in logs after it delivers, on the provider's work thread.
        waitFor(() -> !ShadowLog.getLogsForTag("RongIM").isEmpty());
        assertEquals(1, delivered().size());
        RongTransferMessage message = (RongTransferMessage) delivered().get(0);
        assertEquals("8.88", message.money);
        assertEquals("u1", message.userId);
        assertEquals("小明", message.userName);
        // RongIM.sendMessage logs the push text after push=; here it is the transfer tag followed
        // by the greeting.
        assertTrue(ShadowLog.getLogsForTag("RongIM").get(0).msg.contains("push=[转账消息]生日快乐"));
    }
}
