/*
 * Lets the user tick friends and returns them to the caller. onCreate turns the header's right
 * text into the confirm control and asks BaseActivity.request for the friends with a network
 * check. onSuccess fills the list with their names in the same order as mFriends.
 */
package cn.rongcloud.im.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.im.R;
import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.server.network.http.HttpException;

/**
 * Shows the friends from the app server; confirming returns the ticked ones as "SelectedFriends".
 */
public class BlockSelectFriendsActivity extends BaseActivity {

    private static final int REQUEST_FRIENDS = 400;
    private ListView mListView;
    private List<Friend> mFriends = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_friends);
        setTitle(R.string.select_friends);
        getHeadRightButton().setVisibility(View.GONE);
        mHeadRightText.setVisibility(View.VISIBLE);
        mHeadRightText.setText(android.R.string.ok);
        // Rows and mFriends share one order, so a checked row position is also the friend's index:
        // with friends [A, B] and row 1 ticked, selected is [B]. Before the load ends mFriends is
        // empty, so the result is an empty list.
        mHeadRightText.setOnClickListener(v -> {
            ArrayList<Friend> selected = new ArrayList<>();
            SparseBooleanArray checked = mListView.getCheckedItemPositions();
            for (int i = 0; i < mFriends.size(); i++) {
                if (checked.get(i)) {
                    selected.add(mFriends.get(i));
                }
            }
            // Only this path sets a result; backing out leaves the default RESULT_CANCELED with no
            // extra.
            setResult(RESULT_OK, new Intent().putExtra("SelectedFriends", selected));
            finish();
        });
        mListView = (ListView) findViewById(R.id.list_friends);
        // A failed or offline load goes to BaseActivity.onFailure, which toasts and leaves the
        // list empty.
        request(REQUEST_FRIENDS, true);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        return SealUserInfoManager.getInstance().getFriends();
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // The cast holds because doInBackground returns getFriends's list. mFriends is replaced,
        // not merged, so the confirm handler reads the loaded list.
        mFriends = (List<Friend>) result;
        List<String> names = new ArrayList<>();
        for (Friend friend : mFriends) {
            names.add(friend.getName());
        }
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
    }
}
