/*
 * Displays a single note's title, creation time and content, taken from a parcelable NoteEntity
 * passed in the intent.
 */
package cn.rongcloud.im.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.rongcloud.im.R;
import cn.rongcloud.im.server.response.NoteListResponse;

public class NoteDetailActivity extends BaseActivity {
    private TextView mNoteTitle;
    private TextView mDate;
    private TextView mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_detail);
        setTitle(R.string.discover_note);
        mNoteTitle = (TextView) findViewById(R.id.tv_note_title);
        mDate = (TextView) findViewById(R.id.tv_date);
        mContent = (TextView) findViewById(R.id.tv_content);
        // The caller must put the entity under the key "Note"; without it noteEntity is null and
        // the setText calls below throw.
        NoteListResponse.NoteEntity noteEntity = getIntent().getParcelableExtra("Note");
        mNoteTitle.setText(noteEntity.getTitle());
        mDate.setText(noteEntity.getCreateTime());
        mContent.setText(noteEntity.getContent());
    }
}
