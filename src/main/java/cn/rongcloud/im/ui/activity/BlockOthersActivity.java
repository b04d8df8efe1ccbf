/*
 * Shows blocked users in a grid and keeps it in step with add and delete actions. The list loads
 * on create, and add and delete events arrive through EventBus, registered in onCreate and
 * unregistered in onDestroy. An add opens a friend picker whose selection is joined into one id
 * string, sent, then followed by a full reload. A delete sends one id and, on success, removes
 * that item from the adapter without reloading. Ids to send are parked in fields that
 * doInBackground reads when the request runs.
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

public class BlockOthersActivity extends BaseActivity {

    /**
     * Codes 200 to 202 pick the server call in doInBackground and the branch in the result
     * handlers; REQUEST_ADD_USER is the activity-result code for the picker.
     */
    private final static int REQUEST_BLOCK_LIST = 200;
    private final static int REQUEST_ADD_BLOCK_LIST = 201;
    private final static int REQUEST_DELETE_BLOCK = 202;
    private final static int REQUEST_ADD_USER = 203;
    private final static int REQUEST_DELETE_USER = 204;
    private DemoGridView mGridView;
    private BlockGridAdapter mBlockGridAdapter;

    /**
     * Comma-joined ids built in onActivityResult and read by doInBackground for the add request.
     */
    private String addUserIds = "";

    /**
     * Id being removed; set by the delete event and read for both the request and the local
     * removal on success.
     */
    private String mDeleteId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_others);
        EventBus.getDefault().register(this);

        setTitle(R.string.privacy_block_list);

        mGridView = (DemoGridView) findViewById(R.id.gridview);

        request(REQUEST_BLOCK_LIST, true);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // Request codes without a case return null.
        Object object = null;
        switch (requestCode) {
            case REQUEST_BLOCK_LIST:
                object = action.blockOthers(sp.getString("loginToken", ""));
                break;
            case REQUEST_ADD_BLOCK_LIST:
                object = action.addBlockOthers(sp.getString("loginToken", ""), addUserIds);
                break;
            case REQUEST_DELETE_BLOCK:
                object = action.deleteBlockOthers(sp.getString("loginToken", ""), mDeleteId);
                break;
        }
        return object;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // A null result is ignored for every request code.
        if (result == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_BLOCK_LIST:
                BlockOthersResponse blockOthersResponse = (BlockOthersResponse) result;
                if (blockOthersResponse.getCode() == 200) {
                    List<BlockUser> list = blockOthersResponse.getResult();
                    // A new adapter replaces the old one on each load, so the reload after an add
                    // shows the full server list.
                    mBlockGridAdapter = null;
                    mBlockGridAdapter = new BlockGridAdapter(this, list);
                    mGridView.setAdapter(mBlockGridAdapter);
                }
                break;
            case REQUEST_ADD_BLOCK_LIST:
                OnlyCodeResponse onlyCodeResponse = (OnlyCodeResponse) result;
                if (onlyCodeResponse.getCode() == 200) {
                    // A successful add refetches the whole list instead of inserting locally.
                    request(REQUEST_BLOCK_LIST, true);
                    NToast.shortToast(mContext, "添加成功");
                }
                break;
            case REQUEST_DELETE_BLOCK:
                OnlyCodeResponse deleteResponse = (OnlyCodeResponse) result;
                if (deleteResponse.getCode() == 200) {
                    NToast.shortToast(mContext, "删除成功");
                    if (mBlockGridAdapter != null) {
                        // If the list never loaded, the adapter is null and the server-side delete
                        // leaves the grid unchanged.
                        mBlockGridAdapter.removeItem(mDeleteId);
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        switch (requestCode) {
            case REQUEST_BLOCK_LIST:
                // Only the list load tells a missing network apart from other failures.
                if (!CommonUtils.isNetworkConnected(mContext)) {
                    NToast.shortToast(mContext, getString(R.string.network_not_available));
                } else {
                    NToast.shortToast(mContext, "请求失败");
                }
                break;
            case REQUEST_ADD_BLOCK_LIST:
                NToast.shortToast(mContext, "添加失败");
                break;
            case REQUEST_DELETE_BLOCK:
                NToast.shortToast(mContext, "删除失败");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_ADD_USER:
                // Nothing is sent unless the picker returns RESULT_OK, data and at least one
                // friend.
                if (resultCode == RESULT_OK && data != null) {
                    List<Friend> selectedFriends = (List<Friend>) data
                            .getSerializableExtra("SelectedFriends");
                    if (selectedFriends != null && !selectedFriends.isEmpty()) {
                        // The string is reset for each batch and every id is prepended with a
                        // comma after it, so picking A then B yields "B,A,".
                        addUserIds = "";
                        for (Friend friend : selectedFriends) {
                            NLog.e("selectedFriends", friend.getDisplayName());
                            addUserIds = friend.getUserId() + "," + addUserIds;
                        }
                        request(REQUEST_ADD_BLOCK_LIST, true);
                    }
                }
                break;
        }
    }

    /**
     * Opens the friend picker on the main thread; the selection comes back in onActivityResult.
     */
    public void onEventMainThread(AddBlockOthersEvent addBlockOthersEvent) {
        Intent intent = new Intent(BlockOthersActivity.this,
                BlockSelectFriendsActivity.class);
        startActivityForResult(intent, REQUEST_ADD_USER);
    }

    /**
     * The id is stored before the request so doInBackground and onSuccess both see it; a second
     * delete before the first finishes overwrites it.
     */
    public void onEventMainThread(DeleteBlockOthersEvent deleteBlockOthersEvent) {
        mDeleteId = deleteBlockOthersEvent.getUserId();
        request(REQUEST_DELETE_BLOCK, true);
    }


    @Override
    protected void onDestroy() {
        // Pairs with the register in onCreate so no events reach a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
