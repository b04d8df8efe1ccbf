/*
 * Manages the list of users barred from seeing the current user's content, shown as a grid.
 * onCreate registers for EventBus events and loads the list. An add event opens a friend picker,
 * whose result becomes a comma-joined id string for an add request that reloads the list on
 * success. A delete event stores one id and sends a delete request that removes that item locally
 * on success. All network calls go through request, with doInBackground choosing the server call
 * by request code and onSuccess and onFailure handling the outcome by the same code.
 */
package cn.rongcloud.im.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.rongcloud.im.R;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.model.BlockUser;
import cn.rongcloud.im.model.event.AddBlockOthersEvent;
import cn.rongcloud.im.model.event.DeleteBlockOthersEvent;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.BlockOthersResponse;
import cn.rongcloud.im.server.response.OnlyCodeResponse;
import cn.rongcloud.im.server.utils.CommonUtils;
import cn.rongcloud.im.server.utils.NLog;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.ui.adapter.BlockGridAdapter;
import cn.rongcloud.im.ui.widget.DemoGridView;

import io.rong.eventbus.EventBus;

import java.util.List;

public class NoSeeOthersActivity extends BaseActivity {

    /**
     * Request codes for the server calls; each is switched on in doInBackground, onSuccess and
     * onFailure.
     */
    private static final int REQUEST_NO_SEE_LIST = 300;
    private static final int REQUEST_ADD_NO_SEE_LIST = 301;
    private static final int REQUEST_DELETE_NO_SEE = 302;
    /**
     * Request code for the friend picker, matched in onActivityResult.
     */
    private static final int REQUEST_ADD_NO_SEE_USER = 302;
    private BlockGridAdapter mBlockGridAdapter;
    private DemoGridView mGridView;

    /**
     * Comma-separated user ids sent by the add request; rebuilt in onActivityResult before each
     * add.
     */
    private String addUserIds = "";
    /**
     * Id of the user being removed; the delete request sends it and a successful delete removes
     * that item from the grid.
     */
    private String mDeleteId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_others);
        // Needed for the onEventMainThread handlers below; undone in onDestroy.
        EventBus.getDefault().register(this);
        setTitle(R.string.privacy_watch_list);
        mGridView = (DemoGridView) findViewById(R.id.gridview);
        request(REQUEST_NO_SEE_LIST, true);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // Stays null for any request code not listed. Each call reads the login token again,
        // defaulting to an empty string.
        Object obj = null;
        switch (requestCode) {
            case REQUEST_NO_SEE_LIST:
                obj = action.noSeeOthers(sp.getString("loginToken", ""));
                break;
            case REQUEST_ADD_NO_SEE_LIST:
                obj = action.addNoSeeOthers(sp.getString("loginToken", ""), addUserIds);
                break;
            case REQUEST_DELETE_NO_SEE:
                obj = action.deleteNoSeeOthers(sp.getString("loginToken", ""), mDeleteId);
                break;
        }

        return obj;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // A null result does nothing, and a response code other than 200 is ignored with no toast.
        if (result != null) {
            switch (requestCode) {
                case REQUEST_NO_SEE_LIST:
                    BlockOthersResponse blockOthersResponse = (BlockOthersResponse) result;
                    if (blockOthersResponse.getCode() == 200) {
                        List<BlockUser> list = blockOthersResponse.getResult();
                        // A fresh adapter is built on each successful load, replacing whatever the
                        // grid showed before.
                        mBlockGridAdapter = null;
                        mBlockGridAdapter = new BlockGridAdapter(this, list);
                        mGridView.setAdapter(mBlockGridAdapter);
                    }
                    break;
                case REQUEST_ADD_NO_SEE_LIST:
                    OnlyCodeResponse onlyCodeResponse = (OnlyCodeResponse) result;
                    if (onlyCodeResponse.getCode() == 200) {
                        // Refetches the whole list rather than inserting the new users locally.
                        request(REQUEST_NO_SEE_LIST, true);
                        NToast.shortToast(mContext, "添加成功");
                    }
                    break;
                case REQUEST_DELETE_NO_SEE:
                    OnlyCodeResponse response = (OnlyCodeResponse) result;
                    if (response.getCode() == 200) {
                        NToast.shortToast(mContext, "删除成功");
                        if (mBlockGridAdapter != null) {
                            // Updates the grid locally without refetching; the check skips this
                            // when no list has loaded yet.
                            mBlockGridAdapter.removeItem(mDeleteId);
                        }
                    }
                    break;
            }
        }

    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        switch (requestCode) {
            case REQUEST_NO_SEE_LIST:
                // Only the list request tells an offline device apart from a server failure.
                if (!CommonUtils.isNetworkConnected(mContext)) {
                    NToast.shortToast(mContext, getString(R.string.network_not_available));
                } else {
                    NToast.shortToast(mContext, "请求失败");
                }
                break;
            case REQUEST_ADD_NO_SEE_LIST:
                NToast.shortToast(mContext, "添加失败");
                break;
            case REQUEST_DELETE_NO_SEE:
                NToast.shortToast(mContext, "删除失败");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_ADD_NO_SEE_USER:
                if (resultCode == RESULT_OK && data != null) {
                    List<Friend> selectedFriends = (List<Friend>) data.getSerializableExtra("SelectedFriends");
                    // A missing or empty selection sends no request.
                    if (selectedFriends != null && !selectedFriends.isEmpty()) {
                        addUserIds = "";
                        for (Friend friend : selectedFriends) {
                            NLog.e("selectedFriends", friend.getDisplayName());
                            // Prepends each id, so friends with ids a then b give "b,a," with a
                            // trailing comma.
                            addUserIds = friend.getUserId() + "," + addUserIds;
                        }
                        request(REQUEST_ADD_NO_SEE_LIST, true);
                    }
                }
                break;
        }

    }

    /**
     * Opens the friend picker; its selection comes back through onActivityResult.
     */
    public void onEventMainThread(AddBlockOthersEvent addBlockOthersEvent) {
        Intent intent = new Intent(this, BlockSelectFriendsActivity.class);
        startActivityForResult(intent, REQUEST_ADD_NO_SEE_USER);
    }

    /**
     * Stores the id before requesting, since doInBackground and the success handler both read
     * mDeleteId.
     */
    public void onEventMainThread(DeleteBlockOthersEvent deleteBlockOthersEvent) {
        mDeleteId = deleteBlockOthersEvent.getUserId();
        request(REQUEST_DELETE_NO_SEE, true);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the activity is destroyed so no events are delivered to it
        // afterwards.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
