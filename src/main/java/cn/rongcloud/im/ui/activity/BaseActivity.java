/*
 * Gives every screen a shared header and a background request cycle. onCreate sets the base layout
 * and finds the header views, so a subclass must call super.onCreate before its own setContentView
 * or setTitle; setContentView then inflates into the container below the header. request starts a
 * new thread per call that runs doInBackground, then posts onSuccess or onFailure to the main
 * looper. Subclasses override those three methods and compare requestCode to tell their requests
 * apart.
 */
package cn.rongcloud.im.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tbruyelle.rxpermissions.RxPermissions;

import cn.rongcloud.im.R;
import cn.rongcloud.im.server.SealAction;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.utils.CommonUtils;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.server.widget.LoadDialog;

/**
 * Every screen's base: its layout goes under a header with the title, a right button and a right
 * text. request runs doInBackground off the main thread and hands its result to onSuccess, or its
 * failure to onFailure, on the main thread.
 */
public class BaseActivity extends Activity {

    /** onFailure's state: no network, so nothing was sent. */
    public static final int NETWORK_ERROR = -1;
    /** onFailure's state: doInBackground threw; result is the exception. */
    public static final int REQUEST_ERROR = -2;

    protected Context mContext;
    protected SharedPreferences sp;
    protected SealAction action;
    protected TextView mHeadRightText;
    private TextView mHeadTitle;
    private ImageButton mHeadRightButton;
    /**
     * Bound to the main looper, so every post from request's worker thread runs the callbacks on
     * the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        sp = getSharedPreferences("config", MODE_PRIVATE);
        action = new SealAction();
        // super is called because this class's own setContentView only inflates into
        // layout_container, which exists only after activity_base is set here.
        super.setContentView(R.layout.activity_base);
        mHeadTitle = (TextView) findViewById(R.id.tv_head_title);
        mHeadRightButton = (ImageButton) findViewById(R.id.btn_head_right);
        mHeadRightText = (TextView) findViewById(R.id.tv_head_right);
    }

    @Override
    public void setContentView(int layoutResID) {
        getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.layout_container));
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // setTitle reaches here, so a subclass's title shows in the header; mHeadTitle must
        // already be found, so titles are set only after onCreate.
        mHeadTitle.setText(title);
    }

    public ImageButton getHeadRightButton() {
        return mHeadRightButton;
    }

    public int getColors(int colorId) {
        return ContextCompat.getColor(this, colorId);
    }

    public RxPermissions getRxPermission() {
        // A new instance on every call.
        return new RxPermissions(this);
    }

    public void request(int requestCode) {
        request(requestCode, false);
    }

    /**
     * checkNetwork: fail with NETWORK_ERROR at once when there is no network.
     */
    public void request(final int requestCode, boolean checkNetwork) {
        if (checkNetwork && !CommonUtils.isNetworkConnected(this)) {
            // Posted even though the caller is already on a thread that could call it, so
            // onFailure always runs after request returns, never inside it.
            mHandler.post(() -> onFailure(requestCode, NETWORK_ERROR, null));
            return;
        }
        new Thread(() -> {
            try {
                // id is always null from this call; result is whatever doInBackground returns,
                // null by default.
                final Object result = doInBackground(requestCode, null);
                mHandler.post(() -> onSuccess(requestCode, result));
            } catch (final Exception e) {
                // Any Exception, HttpException or runtime, lands here, and e reaches onFailure as
                // result.
                mHandler.post(() -> onFailure(requestCode, REQUEST_ERROR, e));
            }
        }).start();
    }

    public Object doInBackground(int requestCode, String id) throws HttpException {
        return null;
    }

    public void onSuccess(int requestCode, Object result) {
    }

    public void onFailure(int requestCode, int state, Object result) {
        // Subclasses that call super get the loading dialog closed and a toast: the
        // network_not_available text for NETWORK_ERROR, and one fixed failure text for every other
        // state.
        LoadDialog.dismiss(mContext);
        NToast.shortToast(mContext, state == NETWORK_ERROR ? getString(R.string.network_not_available) : "请求失败");
    }
}
