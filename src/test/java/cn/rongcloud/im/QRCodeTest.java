/*
 * Checks that the personal and group QR code screens load their image from AppServer and save it
 * to external storage through the header menu. It also checks how each screen copes with a missing
 * image, a missing extra and an unreachable server.
 */
package cn.rongcloud.im;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import cn.rongcloud.im.server.response.GetGroupInfoResponse;
import cn.rongcloud.im.ui.activity.GroupQRCodeActivity;
import cn.rongcloud.im.ui.activity.QRCodeActivity;

/** MediaStore decodes the saved image: that needs Robolectric's native graphics. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeTest extends AppTest {

    private Intent groupIntent() {
        GetGroupInfoResponse.ResultEntity group = new GetGroupInfoResponse.ResultEntity();
        group.setGroupId("g1");
        group.setGroupName("同事群");
        GetGroupInfoResponse info = new GetGroupInfoResponse();
        info.setResult(group);
        // GroupQRCodeActivity reads the group from this extra.
        return new Intent(app, GroupQRCodeActivity.class).putExtra("GetGroupInfoResponse", info);
    }

    /** Waits for the QR code from the server, then saves it through the header's menu. */
    private void showAndSave(Activity screen, String name, String file, String path) throws Exception {
        assertEquals(name, ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
        ImageView code = (ImageView) screen.findViewById(R.id.iv_qrcode);
        // A TransitionDrawable in the view marks that the image loader has shown the downloaded
        // code.
        waitFor(() -> code.getDrawable() instanceof TransitionDrawable);
        screen.findViewById(R.id.btn_head_right).performClick();
        // The popup's content is its save item, so clicking it starts the save.
        shadowOf(app).getLatestPopupWindow().getContentView().performClick();
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // The saved file must hold exactly the bytes the server serves for that path.
        assertArrayEquals(fetch(path), Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), file).toPath()));
    }

    @Test
    public void myQRCode() throws Exception {
        showAndSave(Robolectric.setupActivity(QRCodeActivity.class), "小明", "sampleapp/u1.png", "qr/user/u1.png");
    }

    @Test
    public void groupQRCode() throws Exception {
        showAndSave(Robolectric.buildActivity(GroupQRCodeActivity.class, groupIntent()).setup().get(), "同事群", "yuxun/g1.png", "qr/group/g1.png");
    }

    @Test
    public void failedDownloadAndRequest() throws Exception {
        // No image exists at this path on the server, so the save fails.
        app.getSharedPreferences("config", 0).edit().putString("loginqrcode", "qr/user/u9.png").commit();
        Activity mine = Robolectric.setupActivity(QRCodeActivity.class);
        mine.findViewById(R.id.btn_head_right).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().performClick();
        waitFor(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));

        Activity noExtra = Robolectric.setupActivity(GroupQRCodeActivity.class);
        Thread.sleep(200);
        assertFalse(noExtra.isFinishing());
        // Still only the save failure's toast: without the extra, the group screen shows none and
        // stays open.
        assertEquals(1, ShadowToast.shownToastCount());

        server.stop();
        Activity group = Robolectric.buildActivity(GroupQRCodeActivity.class, groupIntent()).setup().get();
        // With the server down, the group info request fails and the screen finishes with its
        // failure toast.
        waitFor(group::isFinishing);
        assertEquals("群二维码获取失败", ShadowToast.getTextOfLatestToast());
    }
}
