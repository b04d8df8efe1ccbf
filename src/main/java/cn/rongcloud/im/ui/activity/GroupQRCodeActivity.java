/*
 * Shows a group's avatar, name and a server-generated QR code, and lets the user save that code to
 * the device gallery. onCreate reads the group from the intent and, only when it is present, shows
 * a loading dialog and starts the single request. doInBackground asks the server to create the
 * code for that group id. onSuccess loads the returned image and arms the header menu button,
 * while onFailure closes the screen. Saving goes through downloadCode, which downloads the image
 * and registers it with the media store.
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
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.CreateQRCodeResponse;
import cn.rongcloud.im.server.response.GetGroupInfoResponse;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.server.widget.LoadDialog;
import cn.rongcloud.im.ui.widget.SaveQRCodePopWindow;
import cn.rongcloud.im.utils.DensityUtil;
import cn.rongcloud.im.utils.OkHttpUtil;
import cn.rongcloud.im.utils.UrlUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.squareup.okhttp.Request;

import io.rong.imageloader.core.ImageLoader;

import java.io.FileNotFoundException;

public class GroupQRCodeActivity extends BaseActivity {


    /**
     * Request code handed to request and received back in doInBackground; it is the only request
     * this screen makes.
     */
    private static final int REQUEST_GROUP_QR = 200;

    private ImageView mHeader;

    private TextView mName;

    private TextView mTips;

    private ImageView mQRCode;

    /**
     * Group passed in by the caller; doInBackground reads its group id, so it must be non-null
     * whenever a request runs.
     */
    private GetGroupInfoResponse mGetGroupInfoResponse;

    private ImageButton rightButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        setTitle(getString(R.string.group_code));
        rightButton = getHeadRightButton();
        rightButton.setImageResource(R.drawable.icon_more);
        mHeader = (ImageView) findViewById(R.id.iv_header);
        mQRCode = (ImageView) findViewById(R.id.iv_qrcode);
        mName = (TextView) findViewById(R.id.tv_name);
        mTips = (TextView) findViewById(R.id.tv_tips);
        mTips.setText(getString(R.string.scan_join_group));

        // Without this extra no request is made and no loading dialog appears, so the page shows
        // only the tips text and empty views.
        mGetGroupInfoResponse = getIntent().getParcelableExtra("GetGroupInfoResponse");
        if (mGetGroupInfoResponse != null) {
            GetGroupInfoResponse.ResultEntity entity = mGetGroupInfoResponse.getResult();
            mName.setText(entity.getGroupName());
            ImageLoader.getInstance().displayImage(entity.getGroupPhoto(), mHeader, App.getOptions());

            LoadDialog.show(mContext);
            request(REQUEST_GROUP_QR);
        }

    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (result != null) {

            final CreateQRCodeResponse response = (CreateQRCodeResponse) result;
            if (response.getCode() == 200) {

                // Square side for the QR image is the screen width less 120 dp of margin, e.g. a
                // 1080 px wide screen at density 3 gives 1080 - 360 = 720 px.
                DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
                int imageW = dm.widthPixels - DensityUtil.dip2px(mContext, 120);
                String url = UrlUtils.getRealImageUrl(response.getResult());
                Glide.with(this)
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.im_pub_no_image)
                        .override(imageW, imageW)
                        .fitCenter()
                        .into(mQRCode);

                // The menu button gets its listener only after a response code of 200, so before a
                // successful load it does nothing when tapped; inside these lambdas this is still
                // the activity.
                rightButton.setOnClickListener(v -> {
                    SaveQRCodePopWindow pop = new SaveQRCodePopWindow(this, () -> {
                        downloadCode(UrlUtils.getRealImageUrl(response.getResult()));
                    });
                    pop.showPopupWindow(v);
                });


            }
        }
        // Reached whether or not the response was usable, so the dialog shown in onCreate is
        // closed on every success callback.
        LoadDialog.dismiss(mContext);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        String loginToken = sp.getString("loginToken", "");
        return action.createQRCode(loginToken, mGetGroupInfoResponse.getResult().getGroupId());
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        NToast.shortToast(mContext, "群二维码获取失败");
        LoadDialog.dismiss(mContext);
        // Any failure shows a toast that fetching the group QR code failed and then closes the
        // screen.
        finish();
    }

    private void downloadCode(String qrcode) {
        // Downloads into a yuxun folder under external storage; the callback receives the saved
        // file path, or onError on failure.
        action.downloadFile(qrcode, Environment.getExternalStorageDirectory().getPath() + "/yuxun", new OkHttpUtil.MyResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                NToast.shortToast(mContext, "保存失败");
            }

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        // Copies the downloaded file into the gallery and asks the media scanner
                        // to index it; a missing file is only printed, with no toast shown.
                        MediaStore.Images.Media.insertImage(mContext.getContentResolver(), response, UrlUtils.getFileName(response), null);
                        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + response)));
                        NToast.shortToast(mContext, "保存成功");

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, "");
    }
}
