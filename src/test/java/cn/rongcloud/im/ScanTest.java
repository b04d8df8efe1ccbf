package cn.rongcloud.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.EditText;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.List;

import javax.imageio.ImageIO;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.rongcloud.im.ui.activity.ScanActivity;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.InformationNotificationMessage;

public class ScanTest extends AppTest {

    /** What a camera reads from the app server's QR code image. */
    private String decode(String path) throws Exception {
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new BufferedImageLuminanceSource(ImageIO.read(new ByteArrayInputStream(fetch(path))))))).getText();
    }

    private ScanActivity scan(String text) {
        ScanActivity screen = Robolectric.setupActivity(ScanActivity.class);
        ((QRCodeView) screen.findViewById(R.id.zxingview)).onDecoded(text);
        return screen;
    }

    private void sendFriendRequest(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(message);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void authoriseLogin() throws Exception {
        ScanActivity screen = scan("login?flagCode=abc");
        assertEquals(200, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !first.isShowing());
        ((QRCodeView) screen.findViewById(R.id.zxingview)).onDecoded("login?flagCode=abc");
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(first, second);
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(screen::isFinishing);
        assertEquals("授权登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("u1", server.qrLogins.get("abc"));
    }

    @Test
    public void joinGroup() throws Exception {
        ScanActivity screen = scan(decode("qr/group/g1.png"));
        waitFor(screen::isFinishing);
        assertEquals("入群成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.groups.get("g1").getJSONArray("members").contains("u1"));
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals("REFRESH_GROUP_UI", broadcasts.get(0).getAction());
        assertEquals("g1", broadcasts.get(1).getStringExtra("String"));
        assertEquals("g1", shadowOf(screen).getNextStartedActivity().getData().getQueryParameter("targetId"));
        List<MessageContent> notices = RongIM.getInstance().getRongIMClient().getMessages(Conversation.ConversationType.GROUP, "g1");
        assertEquals("小明通过扫码加入本群", ((InformationNotificationMessage) notices.get(0)).getMessage());
        waitFor(() -> SealUserInfoManager.getInstance().getGroupMember("g1") != null);
        assertEquals(3, SealUserInfoManager.getInstance().getGroupMember("g1").size());
        assertNotNull(SealUserInfoManager.getInstance().getGroups("g1"));

        screen = scan("{\"type\":\"GROUP_USER\",\"groupId\":\"g9\",\"ownerId\":\"u2\"}");
        waitFor(screen::isFinishing);
        assertEquals("群组不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void friendRequest() throws Exception {
        ScanActivity screen = scan(decode("qr/user/u2.png"));
        sendFriendRequest("你好");
        waitFor(screen::isFinishing);
        assertEquals(app.getString(R.string.request_success), ShadowToast.getTextOfLatestToast());
        assertEquals("u1", server.users.get("u2").getJSONArray("invitations").getJSONObject(0).getString("from"));
        assertEquals("你好", server.users.get("u2").getJSONArray("invitations").getJSONObject(0).getString("message"));
    }

    @Test
    public void emptyMessageUnknownUserUntypedAndNotJson() throws Exception {
        ScanActivity screen = scan(decode("qr/user/u3.png"));
        sendFriendRequest("");
        waitFor(screen::isFinishing);
        assertEquals("我是小明", server.users.get("u3").getJSONArray("invitations").getJSONObject(0).getString("message"));

        screen = scan("{\"type\":\"USER\",\"userId\":\"u9\"}");
        sendFriendRequest("你好");
        waitFor(screen::isFinishing);
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());

        screen = scan("{\"userId\":\"u2\"}");
        sendFriendRequest("你好");
        waitFor(screen::isFinishing);
        assertEquals(1, server.users.get("u2").getJSONArray("invitations").size());

        screen = scan("hello");
        assertEquals("解析错误", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
