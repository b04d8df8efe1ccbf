/*
 * Camera QR scanner that turns a scanned code into one of three actions. Text containing
 * "flagCode" leads to a confirmation dialog and then a QR login request; other text is parsed as
 * JSON into ScanResult, where type GROUP_USER joins a group and any other type sends a friend
 * request with a message the user enters. Scanning stops on each result and restarts only after a
 * cancel or a parse error. The scan values are kept in fields that doInBackground reads when the
 * matching request runs, and a successful server response finishes the activity.
 */
package cn.rongcloud.im.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;
import cn.rongcloud.im.R;
import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Groups;
import cn.rongcloud.im.server.broadcast.BroadcastManager;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.FriendInvitationResponse;
import cn.rongcloud.im.server.response.GetGroupInfoResponse;
import cn.rongcloud.im.server.response.ScanResult;
import cn.rongcloud.im.server.utils.CommonUtils;
import cn.rongcloud.im.server.utils.NLog;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.server.utils.json.JsonMananger;
import cn.rongcloud.im.server.widget.DialogWithYesOrNoUtils;
import cn.rongcloud.im.server.widget.LoadDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.InformationNotificationMessage;

import rx.functions.Action1;

public class ScanActivity extends BaseActivity implements QRCodeView.Delegate {
    /**
     * Log tag for the scan result and camera error messages.
     */
    private static final String TAG = ScanActivity.class.getSimpleName();
    private QRCodeView mQRCodeView;
    /**
     * Request codes 121 to 123 each select one case in doInBackground, onSuccess and onFailure;
     * any other code falls through to the base class in doInBackground.
     */
    private static final int REQUEST_JOIN_GROUP = 123;
    /**
     * Both mGroupId and mOwnerId come from a GROUP_USER scan, and both must be non-empty for the
     * join request to be sent.
     */
    private String mGroupId;
    private String mOwnerId;
    private static final int REQUEST_LOGIN = 122;
    /**
     * Login value cut from the scanned text; it is reset to null when the user cancels, so a later
     * login request sends nothing.
     */
    private String mFlagCode;
    private String mFriendId;
    /**
     * Message sent with the friend request; it is filled in by the edit dialog before ADD_FRIEND
     * is requested.
     */
    private String addFriendMessage;
    private static final int ADD_FRIEND = 121;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        setTitle(getString(R.string.scan_qrcode));
        mQRCodeView = (ZXingView) findViewById(R.id.zxingview);
        mQRCodeView.setDelegate(this);

        // Asks for the camera permission at runtime through the base class's getRxPermission().
        getRxPermission()
                .request(Manifest.permission.CAMERA)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if(!granted){
                        }
                    }
                });

    }


    @Override
    protected void onStart() {
        super.onStart();
        // The camera starts each time the activity becomes visible and stops in onStop, so it is
        // not held in the background. The start, showScanRect, startSpot order is repeated
        // wherever scanning resumes.
        mQRCodeView.startCamera();

        mQRCodeView.showScanRect();
        mQRCodeView.startSpot();
    }

    @Override
    protected void onStop() {
        mQRCodeView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases the scanner view's resources when the activity is destroyed.
        mQRCodeView.onDestroy();
        super.onDestroy();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // A 200 ms vibration gives feedback that a code was read.
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        NLog.e(TAG, "result:" + result);

            try {
                vibrate();
                // Stopping detection and the camera right away means one scan leads to exactly one
                // action.
                mQRCodeView.stopSpot();
                mQRCodeView.stopCamera();
                // The test matches "flagCode" anywhere in the text, so such text never reaches the
                // JSON branch.
                if (result.contains("flagCode")) {
                    // Takes the piece after the first '='. For example, "flagCode=abc" gives
                    // "abc", and "a=b=c" gives "b". Text with no piece after an '=' is a parse
                    // error.
                    mFlagCode = result.split("=")[1];
                    new AlertDialog.Builder(ScanActivity.this)
                            .setMessage("是否确认授权登录？")
                            .setCancelable(false)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The login request is sent only after the user confirms, and
                                    // doInBackground skips it if mFlagCode is empty.
                                    request(REQUEST_LOGIN);
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mFlagCode = null;
                                    // Cancelling restarts scanning in the same order as onStart.
                                    mQRCodeView.startCamera();
                                    mQRCodeView.showScanRect();
                                    mQRCodeView.startSpot();
                                }
                            })
                            .show();
                }else {
                    // An HttpException raised in this block is caught below, reported with a toast,
                    // and scanning starts again.
                    ScanResult scanResult =  JsonMananger.jsonToBean(result,ScanResult.class);

                    // Any other type, including a missing one, is treated as a friend code.
                    if ("GROUP_USER".equals(scanResult.getType())){  //addGroup

                        mGroupId = scanResult.getGroupId();
                        mOwnerId = scanResult.getOwnerId();

                        request(REQUEST_JOIN_GROUP);
                    }else { //addFriend

                        // The user id is checked for being non-empty before the request is sent.
                        mFriendId = scanResult.getUserId();
                        DialogWithYesOrNoUtils.getInstance().showEditDialog(mContext, getString(R.string.add_text), getString(R.string.add_friend), new DialogWithYesOrNoUtils.DialogCallBack() {
                            @Override
                            public void executeEvent() {

                            }

                            @Override
                            public void updatePassword(String oldPassword, String newPassword) {

                            }

                            @Override
                            public void executeEditEvent(String editText) {
                                // Offline, the dialog's input is dropped with a toast and no
                                // request is made.
                                if (!CommonUtils.isNetworkConnected(mContext)) {
                                    NToast.shortToast(mContext, R.string.network_not_available);
                                    return;
                                }
                                addFriendMessage = editText;
                                if (TextUtils.isEmpty(editText)) {
                                    // An empty message is replaced by a default greeting followed
                                    // by the nickname stored in the "config" preferences.
                                    SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);

                                    addFriendMessage = "我是" + sp.getString("loginnickname", "");
                                }

                                if (!TextUtils.isEmpty(mFriendId)) {

                                    // The loading dialog is shown only for the friend request;
                                    // onSuccess and onFailure both dismiss it.
                                    LoadDialog.show(mContext);

                                    request(ADD_FRIEND);
                                } else {
                                    NToast.shortToast(mContext, "id is null");
                                }

                            }
                        });


                    }

                }

            } catch (HttpException | ArrayIndexOutOfBoundsException e) {
                // A JSON parse failure or a flag code without a value lands here, and scanning
                // restarts so another code can be tried.
                e.printStackTrace();
                NToast.shortToast(mContext,"解析错误");
                mQRCodeView.startCamera();
                mQRCodeView.showScanRect();
                mQRCodeView.startSpot();
            }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        NLog.e(TAG, "打开相机出错");
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // Stays null when the needed scan fields are empty; onSuccess does nothing with a null
        // result.
        Object result = null;
        switch (requestCode) {

            case ADD_FRIEND:
                result = action.sendFriendInvitation(sp.getString("loginToken", ""), mFriendId, addFriendMessage);
                break;
            case REQUEST_LOGIN:
                if (!TextUtils.isEmpty(mFlagCode)) {
                     result = action.loginByQRCode(sp.getString("loginToken", ""), mFlagCode);
                }

                break;
            case REQUEST_JOIN_GROUP:
                if (!TextUtils.isEmpty(mGroupId)&&!TextUtils.isEmpty(mOwnerId)){
                    result = action.joinByQR(sp.getString("loginToken", ""), mGroupId, mOwnerId);
                }

                break;
            default:
                // Codes not handled here go to the base class.
                result = super.doInBackground(requestCode, id);
        }
        return result;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Dismissed for every outcome; this is harmless when no dialog was shown.
        LoadDialog.dismiss(mContext);
        if (result != null) {
            switch (requestCode) {
                case ADD_FRIEND:
                    FriendInvitationResponse fres = (FriendInvitationResponse) result;
                    // A non-200 code shows the server's message; either way the activity finishes.
                    if (fres.getCode() == 200) {
                        NToast.shortToast(mContext, getString(R.string.request_success));
                    } else {
                        NToast.shortToast(mContext, fres.getMessage());

                    }
                    finish();
                    break;

                case REQUEST_LOGIN:
                    // For login, any non-null result is shown as success without checking a
                    // response code.
                    NToast.shortToast(mContext,"授权登录成功");
                    finish();
                    break;

                case REQUEST_JOIN_GROUP:
                    GetGroupInfoResponse getGroupInfoResponse = (GetGroupInfoResponse) result;
                    if (getGroupInfoResponse.getCode()==200){
                        NToast.shortToast(mContext,"入群成功");
                        GetGroupInfoResponse.ResultEntity resultEntity = getGroupInfoResponse.getResult();
                        // Stores the joined group locally, then broadcasts REFRESH_GROUP_UI so
                        // group lists redraw.
                        SealUserInfoManager.getInstance().addGroup(new Groups(resultEntity.getGroupId(), resultEntity.getGroupName(), resultEntity.getGroupPhoto(), "1"));
                        BroadcastManager.getInstance(mContext).sendBroadcast("REFRESH_GROUP_UI");
                        // Opens the group conversation, then posts an information notification
                        // telling members the user joined by scan, using the stored nickname.
                        RongIM.getInstance().startConversation(mContext, Conversation.ConversationType.GROUP, mGroupId, resultEntity.getGroupName());

                        RongIM.getInstance().sendMessage(Conversation.ConversationType.GROUP, mGroupId, new InformationNotificationMessage(mContext.getSharedPreferences("config", MODE_PRIVATE).getString("loginnickname", "") + "通过扫码加入本群"),
                                "", "", new RongIMClient.SendMessageCallback() {
                                    @Override
                                    public void onSuccess(Integer messageId) {

                                        // The notification's send result is only logged.
                                        NLog.e(TAG, "--onSuccess--" + messageId);
                                    }
                                    @Override
                                    public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {

                                        NLog.e(TAG, "--onError--" + errorCode);
                                    }
                                }, null);
                        // Reloads the group's data and member list for mGroupId and broadcasts the
                        // member update with that id.
                        SealUserInfoManager.getInstance().getGroups(mGroupId);
                        SealUserInfoManager.getInstance().getGroupMember(mGroupId);
                        BroadcastManager.getInstance(mContext).sendBroadcast("update_group_member", mGroupId);
                        finish();

                    }else {
                        if (getGroupInfoResponse!=null){
                            // A failed join shows the server's message, and the activity finishes.
                            NToast.shortToast(mContext,getGroupInfoResponse.getMessage());
                        }
                        finish();
                    }
                    break;
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {

        // The three request codes share one failure path: a generic toast and dismissal of the
        // loading dialog, with the activity left open.
        switch (requestCode) {
            case ADD_FRIEND:
            case REQUEST_LOGIN:
            case REQUEST_JOIN_GROUP:
                NToast.shortToast(mContext, "请求失败");
                LoadDialog.dismiss(mContext);
                break;


        }
    }
}
