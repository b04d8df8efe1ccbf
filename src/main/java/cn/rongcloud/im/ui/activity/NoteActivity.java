/*
 * Shows the user's notes in a pull-to-refresh list loaded from the server with the stored login
 * token, and keeps that list in step with adds and deletes. The header button opens
 * AddNoteActivity, and a RESULT_OK from it reloads the whole list. Deletion is driven by
 * DeleteNoteEvent on the event bus: the handler stores the note in mDeleteNoteEntity, then issues
 * the delete request, whose background call and success handler both read that field. Each request
 * code selects its own case in doInBackground, onSuccess and onFailure, so the codes must stay
 * distinct.
 */
package cn.rongcloud.im.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageButton;

import cn.rongcloud.im.R;
import cn.rongcloud.im.model.event.DeleteNoteEvent;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.NoteListResponse;
import cn.rongcloud.im.server.response.OnlyCodeResponse;
import cn.rongcloud.im.server.utils.CommonUtils;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.ui.adapter.NoteListAdapter;
import cn.rongcloud.im.ui.widget.recycleview.SuperRecyclerView;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import io.rong.eventbus.EventBus;

import java.util.List;

public class NoteActivity extends BaseActivity {

    /**
     * Request code for startActivityForResult; it is the only code onActivityResult reacts to.
     */
    private static final int REQUEST_ADD_NOTE = 100;

    /**
     * Codes passed to request(); they share the switches in doInBackground, onSuccess and
     * onFailure with nothing else, so each must be unique.
     */
    private static final int REQUEST_NOTE = 101;
    private static final int REQUEST_DELETE = 102;
    private SuperRecyclerView mSuperRecyclerView;
    private NoteListAdapter mNoteListAdapter;

    /**
     * When this is 1, a successful load clears the adapter before adding, so the server response
     * replaces the list instead of being appended.
     */
    private int currPage = 1;
    private LinearLayoutManager layoutManager;

    /**
     * The note awaiting deletion. onEventMainThread sets it before the delete request, and the
     * same reference is later passed to removeItem, so the adapter must hold this exact object.
     */
    private NoteListResponse.NoteEntity mDeleteNoteEntity;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);
        // Registering here lets onEventMainThread receive DeleteNoteEvent; onDestroy unregisters,
        // otherwise the bus would keep a reference to the destroyed activity.
        EventBus.getDefault().register(this);
        initView();

    }


    private void initView() {
        setTitle(R.string.discover_note);
        ImageButton rightButton = getHeadRightButton();

        rightButton.setImageResource(R.drawable.de_ic_add);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NoteActivity.this, AddNoteActivity.class);
                startActivityForResult(intent, REQUEST_ADD_NOTE);
            }
        });
        mSuperRecyclerView = (SuperRecyclerView) findViewById(R.id.list_note);
        layoutManager = new LinearLayoutManager(this);
        mSuperRecyclerView.setLayoutManager(layoutManager);
        mNoteListAdapter = new NoteListAdapter(this);

        mSuperRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A transparent divider with the dimen4 margin only adds spacing between rows, including
        // below the last one.
        mSuperRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(getColors(android.R.color.transparent))
                .marginResId(R.dimen.dimen4)
                .showLastDivider()
                .build());
        mSuperRecyclerView.setRefreshingColorResources(android.R.color.holo_orange_light,
                android.R.color.holo_blue_light,
                android.R.color.holo_green_light,
                android.R.color.holo_red_light);
        mSuperRecyclerView.setAdapter(mNoteListAdapter);
        // Pull-to-refresh uses the same full reload as the first load.
        mSuperRecyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        // First load runs as soon as the list and adapter are wired up.
        refreshData();
    }

    final void refreshData() {

        // No page number is sent; the server returns the whole list for the token.
        request(REQUEST_NOTE,true);
    }


    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // Stays null for an unknown code or when no note is pending deletion; onSuccess ignores
        // null results.
        Object result = null;

        switch (requestCode) {
            case REQUEST_NOTE:
                // The token is read from shared preferences, falling back to an empty string.
                result = action.getNoteList(sp.getString("loginToken", ""));
                break;
            case REQUEST_DELETE:
                if (mDeleteNoteEntity != null) {
                    result = action.deleteNote(sp.getString("loginToken", ""), mDeleteNoteEntity.getId());
                }
                break;

        }
        return result;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (result != null) {
            switch (requestCode) {
                case REQUEST_NOTE:
                    NoteListResponse noteListResponse = (NoteListResponse) result;

                    // Clearing first keeps a refresh from duplicating entries already shown; the
                    // spinner is stopped here as well.
                    if (currPage == 1) {
                        mNoteListAdapter.clear();
                        mSuperRecyclerView.setRefreshing(false);
                    }


                    // Only code 200 adds entries; any other code leaves the cleared list empty but
                    // still shown.
                    if (noteListResponse.getCode() == 200) {
                        List<NoteListResponse.NoteEntity> list = noteListResponse.getResult();

                        mNoteListAdapter.addList(list);

                    }


                    mSuperRecyclerView.showRecycler();
                    break;

                case REQUEST_DELETE:
                    // Once the server has deleted it, removes the same entity reference locally;
                    // the list is not reloaded from the server.
                    if (((OnlyCodeResponse) result).getCode() == 200) {
                        mNoteListAdapter.removeItem(mDeleteNoteEntity);
                    }
                    break;


            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        switch (requestCode) {
            case REQUEST_NOTE:

                // Stops the refresh spinner so the user can pull again after a failed load.
                if (currPage == 1) {
                    mSuperRecyclerView.setRefreshing(false);
                }

                mSuperRecyclerView.showRecycler();
                // An offline device gets the network-unavailable message; any other failure gets a
                // generic toast.
                if (!CommonUtils.isNetworkConnected(mContext)) {
                    NToast.shortToast(mContext, getString(R.string.network_not_available));
                } else {
                    NToast.shortToast(mContext, "请求失败");
                }
                break;
            case REQUEST_DELETE:
                // A failed delete leaves the local list untouched.
                NToast.shortToast(mContext, "删除失败");
                break;

        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_ADD_NOTE:
                // Only a RESULT_OK from the add screen triggers a reload; a cancelled add changes
                // nothing.
                if (resultCode == Activity.RESULT_OK) {
                    refreshData();
                }
                break;
        }
    }


    /**
     * Called on the main thread for each DeleteNoteEvent; the note must be stored before request()
     * because doInBackground reads the field.
     */
    public void onEventMainThread(DeleteNoteEvent deleteNoteEvent) {
        mDeleteNoteEntity = deleteNoteEvent.getNote();
        request(REQUEST_DELETE, true);

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
