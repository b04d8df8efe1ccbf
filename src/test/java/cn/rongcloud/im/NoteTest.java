/*
 * Tests the note screens against AppServer. The list loads u1's two notes, and a note is added,
 * opened and deleted. The add screen is also checked for refused input, a rejected token and an
 * unreachable server.
 */
package cn.rongcloud.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.rongcloud.im.ui.activity.AddNoteActivity;
import cn.rongcloud.im.ui.activity.NoteActivity;
import cn.rongcloud.im.ui.activity.NoteDetailActivity;

public class NoteTest extends AppTest {

    /**
     * Fills both fields and taps the header's right text, which submits the note; the screen is
     * returned so callers can wait on it.
     */
    private AddNoteActivity save(String title, String content) {
        AddNoteActivity add = Robolectric.setupActivity(AddNoteActivity.class);
        ((EditText) add.findViewById(R.id.ed_title)).setText(title);
        ((EditText) add.findViewById(R.id.ed_content)).setText(content);
        add.findViewById(R.id.tv_head_right).performClick();
        return add;
    }

    @Test
    public void listAddOpenDelete() throws Exception {
        ActivityController<NoteActivity> controller = Robolectric.buildActivity(NoteActivity.class).setup();
        NoteActivity notes = controller.get();
        RecyclerView list = (RecyclerView) notes.findViewById(android.R.id.list);
        // u1 starts with two notes on the server.
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        notes.findViewById(R.id.btn_head_right).performClick();
        // The add screen is opened for a result, and that intent is handed back below.
        Intent addIntent = shadowOf(notes).getNextStartedActivityForResult().intent;
        assertEquals(AddNoteActivity.class.getName(), addIntent.getComponent().getClassName());
        AddNoteActivity add = save(" 周三 ", "写报告");
        waitFor(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The title was sent with surrounding spaces and is stored trimmed, as the third note.
        assertEquals("周三", server.users.get("u1").getJSONArray("notes").getJSONObject(2).getString("title"));

        shadowOf(notes).receiveResult(addIntent, Activity.RESULT_OK, null);
        // Waits for the child views too, so getChildAt(2) below finds the new row laid out.
        waitFor(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);

        list.getChildAt(2).performClick();
        // The row tap starts NoteDetailActivity with the note as an extra, and the detail screen
        // is built from that intent.
        Intent detailIntent = shadowOf(notes).getNextStartedActivity();
        NoteDetailActivity detail = Robolectric.buildActivity(NoteDetailActivity.class, detailIntent).setup().get();
        assertEquals("周三", ((TextView) detail.findViewById(R.id.tv_note_title)).getText().toString());
        assertEquals("写报告", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());

        list.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, server.users.get("u1").getJSONArray("notes").size());
        // The first note was removed, so the note now first has id 2.
        assertEquals("2", server.users.get("u1").getJSONArray("notes").getJSONObject(0).getString("id"));
        controller.destroy();
    }

    @Test
    public void refusedInputAnswerAndFailure() throws Exception {
        AddNoteActivity add = save("   ", "内容");
        // A title of only spaces counts as empty, and the toast is already shown without waiting.
        assertEquals("输入信息不完整", ShadowToast.getTextOfLatestToast());

        // The server does not accept this token, so it refuses the add.
        app.getSharedPreferences("config", 0).edit().putString("loginToken", "stale").commit();
        add = save("标题", "内容");
        waitFor(() -> "添加失败".equals(ShadowToast.getTextOfLatestToast()));
        // A refused or failed add keeps the screen open for another try.
        assertFalse(add.isFinishing());

        server.stop();
        add = save("标题", "内容");
        waitFor(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        // None of the three attempts stored a note.
        assertEquals(2, server.users.get("u1").getJSONArray("notes").size());
    }
}
