/*
 * Drives ScanActivity end to end under Robolectric. Each test makes a QR code, either encoded here
 * with zxing or decoded from the bytes fetch returns for a qr/ path, and paints it into one camera
 * preview frame. It then waits until the scanner has decoded that frame. scan opens a fresh screen
 * for a code, while show feeds another code to a screen that is already open, which is how
 * authoriseLogin scans twice. The tests then check the screen's reaction (vibration, dialogs,
 * toasts, broadcasts, started activities, finishing) and what reached AppServer, the chat client
 * and SealUserInfoManager.
 */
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
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.rongcloud.im.ui.activity.ScanActivity;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.InformationNotificationMessage;

public class ScanTest extends AppTest {

    /** The phone's back camera. */
    @Before
    public void addCamera() {
        // Runs before each test, so the scan view always finds camera 0 when it opens one. A
        // default CameraInfo has facing 0, which is CAMERA_FACING_BACK.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
    }

    private BufferedImage image(String path) throws Exception {
        // ImageIO.read gives null for bytes it cannot decode as an image, and show would then fail
        // at its first getRGB.
        return ImageIO.read(new ByteArrayInputStream(fetch(path)));
    }

    private BufferedImage code(String text) throws Exception {
        // Encodes the text as a 300 by 300 pixel image of opaque black and white pixels. This is
        // the same zxing encoding AppServer uses for its qr/ images, so a code made here reads
        // like the server's for the same text.
        return MatrixToImageWriter.toBufferedImage(new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300));
    }

    /** Once the scanner looks, the camera gives one preview frame of the image; waits until it is read. */
    private void show(ScanActivity screen, BufferedImage image) throws Exception {
        // Advances the main looper's clock by 1.5 seconds so that work the screen posted with a
        // delay runs first. The frame below is only of use once the view holds an opened camera
        // with a preview callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        QRCodeView view = screen.findViewById(R.id.zxingview);
        // Read by reflection, so this depends on QRCodeView keeping its camera in a private field
        // named mCamera.
        Camera camera = ReflectionHelpers.getField(view, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        int side = Math.min(size.width, size.height);
        // Sized as a YUV 4:2:0 frame: width*height luminance bytes followed by half as many chroma
        // bytes. For example, 640x480 gives 307200 + 153600 = 460800 bytes. The chroma part stays
        // 0, and only luminance is written below.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Fills the luminance plane by scaling the image into the top-left side-by-side
                // square. With side 480 and a 300-pixel code, x = 479 samples column 479*300/480 =
                // 299, still in range. The cast keeps the low byte of the ARGB value, its blue
                // channel, so black 0xFF000000 gives 0 and white 0xFFFFFFFF gives -1, which is
                // luminance 255. Everything outside the square is also -1, leaving a white margin
                // around the code.
                frame[y * size.width + x] = (byte) (x < side && y < side
                        ? image.getRGB(x * image.getWidth() / side, y * image.getHeight() / side) : -1);
            }
        }
        // Hands the frame to the preview callback the view registered on the shadow camera, as if
        // the camera had produced it.
        shadowOf(camera).invokePreviewCallback(frame);
        // The view's decoding task is read right after the frame is delivered, so this relies on
        // the view having started that task by then.
        AsyncTask<?, ?, ?> reading = ReflectionHelpers.getField(view, "mProcessDataTask");
        // AsyncTask reaches FINISHED only after onPostExecute has returned on the main thread. So
        // whatever the screen does with the decoded text has run once this wait ends.
        waitFor(() -> reading.getStatus() == AsyncTask.Status.FINISHED);
    }

    private ScanActivity scan(BufferedImage image) throws Exception {
        // setupActivity takes the screen through create, start and resume, so its views exist
        // before show looks one up.
        ScanActivity screen = Robolectric.setupActivity(ScanActivity.class);
        show(screen, image);
        return screen;
    }

    private void sendFriendRequest(String message) {
        // Takes the most recent dialog, which must be the one the screen raised for the scanned
        // user. The cast fails unless that dialog's custom view is the EditText itself.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(message);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void authoriseLogin() throws Exception {
        ScanActivity screen = scan(code("login?flagCode=abc"));
        // A read code is signalled by a 200 ms vibration.
        assertEquals(200, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // Declining first shows that the screen stays open and keeps scanning.
        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !first.isShowing());
        show(screen, code("login?flagCode=abc"));
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        // A different dialog object proves the second read asked anew, rather than the first
        // dialog simply still being the latest.
        assertNotSame(first, second);
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(screen::isFinishing);
        assertEquals("授权登录成功", ShadowToast.getTextOfLatestToast());
        // AppServer's login/qrcode stores, under the flagCode it is sent (here abc), the id of the
        // user whose token came with the call.
        assertEquals("u1", server.qrLogins.get("abc"));
    }

    @Test
    public void joinGroup() throws Exception {
        // AppServer encodes qr/group/g1.png as a GROUP_USER code with groupId g1 and the group's
        // owner as ownerId. group/join checks that ownerId against the stored owner.
        ScanActivity screen = scan(image("qr/group/g1.png"));
        waitFor(screen::isFinishing);
        assertEquals("入群成功", ShadowToast.getTextOfLatestToast());
        // group/join adds the caller to members only when absent, so a repeated join would not add
        // u1 twice.
        assertTrue(server.groups.get("g1").getJSONArray("members").contains("u1"));
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // The order matters: the first broadcast is the refresh, and the second carries the group
        // id under the extra key String.
        assertEquals("REFRESH_GROUP_UI", broadcasts.get(0).getAction());
        assertEquals("g1", broadcasts.get(1).getStringExtra("String"));
        // The conversation is opened through RongIM.startConversation, which builds an ACTION_VIEW
        // Uri carrying the group id as the targetId query parameter.
        assertEquals("g1", shadowOf(screen).getNextStartedActivity().getData().getQueryParameter("targetId"));
        // Read from the chat client, which keeps every message delivered to GROUP:g1 in memory.
        List<MessageContent> notices = RongIM.getInstance().getRongIMClient().getMessages(Conversation.ConversationType.GROUP, "g1");
        assertEquals("小明通过扫码加入本群", ((InformationNotificationMessage) notices.get(0)).getMessage());
        // The member count is only checked after waiting for SealUserInfoManager to hold a member
        // list for g1.
        waitFor(() -> SealUserInfoManager.getInstance().getGroupMember("g1") != null);
        assertEquals(3, SealUserInfoManager.getInstance().getGroupMember("g1").size());
        assertNotNull(SealUserInfoManager.getInstance().getGroups("g1"));

        // A group id the server does not hold makes group/join answer 404. The toast then carries
        // that answer's text, and the screen still finishes.
        screen = scan(code("{\"type\":\"GROUP_USER\",\"groupId\":\"g9\",\"ownerId\":\"u2\"}"));
        waitFor(screen::isFinishing);
        assertEquals("群组不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void friendRequest() throws Exception {
        // qr/user/u2.png encodes a USER code with u2's id and nickname, and the screen asks for a
        // greeting in a dialog before inviting.
        ScanActivity screen = scan(image("qr/user/u2.png"));
        sendFriendRequest("你好");
        waitFor(screen::isFinishing);
        assertEquals(app.getString(R.string.request_success), ShadowToast.getTextOfLatestToast());
        // friend/invite appends to the invited user's invitations, with the caller's id as from.
        assertEquals("u1", server.users.get("u2").getJSONArray("invitations").getJSONObject(0).getString("from"));
        assertEquals("你好", server.users.get("u2").getJSONArray("invitations").getJSONObject(0).getString("message"));
    }

    @Test
    public void emptyMessageUnknownUserUntypedAndNotJson() throws Exception {
        ScanActivity screen = scan(image("qr/user/u3.png"));
        // An empty greeting is not sent as empty: the server receives the text checked below
        // instead.
        sendFriendRequest("");
        waitFor(screen::isFinishing);
        assertEquals("我是小明", server.users.get("u3").getJSONArray("invitations").getJSONObject(0).getString("message"));

        // u9 is not a stored user, so friend/invite answers 404, and the toast shows that answer's
        // message.
        screen = scan(code("{\"type\":\"USER\",\"userId\":\"u9\"}"));
        sendFriendRequest("你好");
        waitFor(screen::isFinishing);
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());

        screen = scan(code("{\"userId\":\"u2\"}"));
        sendFriendRequest("你好");
        waitFor(screen::isFinishing);
        assertEquals(1, server.users.get("u2").getJSONArray("invitations").size());

        // Text that is not JSON. The toast is checked as soon as show returns, with no wait, and
        // the screen must stay open so scanning can go on.
        screen = scan(code("hello"));
        assertEquals("解析错误", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
