/*
 * Screen with title and content fields and a save button in the header. Saving sends both trimmed
 * values with the stored login token and, when the response code is 200, closes the screen with
 * RESULT_OK. The click stores the text in fields that doInBackground later reads, so the click
 * must come before the request.
 */
package cn.rongcloud.im.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.rongcloud.im.R;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.AddNoteResponse;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.server.widget.ClearWriteEditText;
import cn.rongcloud.im.server.widget.LoadDialog;

public class AddNoteActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the only request this screen makes; doInBackground does not look at it.
     */
    private final static int ADD_NOTE = 111;
    private ClearWriteEditText mTitleEditText;
    private ClearWriteEditText mContentEditText;
    private String mNoteTitle;
    private String mNoteContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_add);
        setTitle(getString(R.string.add_note));
        getHeadRightButton().setVisibility(View.GONE);
        mHeadRightText.setVisibility(View.VISIBLE);
        mHeadRightText.setText(getString(R.string.de_save));
        this.mHeadRightText.setOnClickListener(this);
        mTitleEditText = (ClearWriteEditText) this.findViewById(R.id.ed_title);
        mContentEditText = (ClearWriteEditText) this.findViewById(R.id.ed_content);

    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // The token comes from shared preferences and is an empty string when none was saved.
        return action.addNote(sp.getString("loginToken", ""), mNoteTitle, mNoteContent);

    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        AddNoteResponse response = (AddNoteResponse) result;
        LoadDialog.dismiss(mContext);
        // Only code 200 counts as success; any other code keeps the screen open with a failure
        // toast.
        if (response.getCode() == 200) {
            NToast.shortToast(mContext, "添加成功");
            this.setResult(RESULT_OK);
            finish();
        } else {
            NToast.shortToast(mContext, "添加失败");
        }
    }

    @Override
    public void onClick(View v) {
        mNoteTitle = mTitleEditText.getText().toString().trim();
        mNoteContent = mContentEditText.getText().toString().trim();
        // Both fields must be non-empty after trimming, so whitespace-only input is rejected
        // before any dialog or request.
        if (!TextUtils.isEmpty(mNoteTitle) && !TextUtils.isEmpty(mNoteContent)) {
            LoadDialog.show(mContext);
            request(ADD_NOTE, true);
        } else {
            NToast.shortToast(mContext, "输入信息不完整");
        }
    }
}
