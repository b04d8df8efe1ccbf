/*
 * Shows the logged-in user's portrait, nickname and personal QR code image, all read from values
 * in shared preferences, and lets the user save the QR image to the device gallery. The header
 * button opens a popup whose save action downloads the image into a folder on external storage.
 * After a download it is inserted into MediaStore and announced to the media scanner so gallery
 * apps can find it.
 */
package cn.rongcloud.im.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.im.App;
import cn.rongcloud.im.R;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.ui.widget.SaveQRCodePopWindow;
import cn.rongcloud.im.utils.DensityUtil;
import cn.rongcloud.im.utils.OkHttpUtil;
import cn.rongcloud.im.utils.UrlUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.squareup.okhttp.Request;

import io.rong.imageloader.core.ImageLoader;

import java.io.FileNotFoundException;

public class QRCodeActivity extends BaseActivity {
    private ImageView mHeader;
    private ImageView mQRCode;
    private TextView mName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        setTitle(getString(R.string.my_qrcode));
        String portrait = sp.getString("loginPortrait", "");
        // Declared final so the popup's click listener can capture it; the value is read once when
        // the screen is created.
        final String qrcode= sp.getString("loginqrcode", "");
        String name = sp.getString("loginnickname", "");

        ImageButton rightButton = getHeadRightButton();
        rightButton.setImageResource(R.drawable.icon_more);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaveQRCodePopWindow pop = new SaveQRCodePopWindow(QRCodeActivity.this, new SaveQRCodePopWindow.SaveQRCodeListener() {
                    @Override
                    public void onSaveClick() {
                        downloadCode(qrcode);
                    }
                });
                pop.showPopupWindow(v);
            }
        });
        mHeader = (ImageView) findViewById(R.id.iv_header);
        mQRCode = (ImageView) findViewById(R.id.iv_qrcode);
        mName = (TextView) findViewById(R.id.tv_name);
        mName.setText(name);
        // Both the portrait and the QR path go through UrlUtils.getRealImageUrl before loading.
        ImageLoader.getInstance().displayImage(UrlUtils.getRealImageUrl(portrait), mHeader, App.getOptions());

        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        // The QR image is square and 120dp narrower than the screen. For example, a 1080px-wide
        // screen at density 3 gives 120dp = 360px, so imageW = 720 and Glide loads it at 720x720.
        int imageW = displayMetrics.widthPixels - DensityUtil.dip2px(mContext, 120);

        // DiskCacheStrategy.ALL keeps both the source and the resized image on disk, so reopening
        // the screen can skip the network; the placeholder shows until loading finishes.
        Glide.with(this)
                .load(UrlUtils.getRealImageUrl(qrcode))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.im_pub_no_image)
                .override(imageW, imageW)
                .fitCenter()
                .into(mQRCode);
    }

    private void downloadCode(String qrcode) {
        // Downloads into a "sampleapp" folder under the external storage root; the callback
        // receives the saved file path.
        action.downloadFile(UrlUtils.getRealImageUrl(qrcode), Environment.getExternalStorageDirectory().getPath() + "/sampleapp", new OkHttpUtil.MyResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                NToast.shortToast(mContext, "保存失败");
            }


            @Override
            public void onResponse(String response) {

                // An empty path means nothing was written, so there is no insert and no toast.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        // Copies the file into MediaStore under a name derived from the path; a
                        // missing file throws FileNotFoundException, which is only logged, with no
                        // toast shown.
                        MediaStore.Images.Media.insertImage(mContext.getContentResolver(), response, UrlUtils.getFileName(response), null);
                        // The scan broadcast makes the saved file visible to gallery apps.
                        mContext.sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                                .parse("file://" + response)));
                        NToast.shortToast(mContext, "保存成功");

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }


                }

            }
        }, "");
    }
}
