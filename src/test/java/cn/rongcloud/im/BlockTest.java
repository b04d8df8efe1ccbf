/*
 * Drives the block and no-see screens against AppServer. Each test loads an empty grid, adds two
 * friends through BlockSelectFriendsActivity, deletes one and then adds again, checking the grid,
 * the toast and the list stored on the server at each step. The last test covers backing out of
 * the picker and both failure paths of BaseActivity.request.
 */
package cn.rongcloud.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import cn.rongcloud.im.ui.activity.BlockOthersActivity;
import cn.rongcloud.im.ui.activity.BlockSelectFriendsActivity;
import cn.rongcloud.im.ui.activity.NoSeeOthersActivity;

public class BlockTest extends AppTest {

    /** Taps the add cell, ticks these friends (or backs out with none) and hands the picker's answer back. */
    private void pick(Activity screen, GridView grid, int... positions) throws Exception {
        // The add cell is always last, at count - 1. The next line expects its click to have made
        // the screen start the picker for a result.
        grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The picker is built with the very intent the screen sent, so receiveResult below can
        // match it.
        BlockSelectFriendsActivity picker = Robolectric.buildActivity(BlockSelectFriendsActivity.class, intent).setup().get();
        ListView friends = (ListView) picker.findViewById(R.id.list_friends);
        // Two rows are expected; they appear only after the background load is posted back to the
        // main looper.
        waitFor(() -> friends.getAdapter() != null && friends.getAdapter().getCount() == 2);
        for (int position : positions) {
            friends.setItemChecked(position, true);
        }
        if (positions.length > 0) {
            picker.findViewById(R.id.tv_head_right).performClick();
        } else {
            // There is no confirm, so the picker sets no result and the screen gets
            // RESULT_CANCELED.
            picker.onBackPressed();
        }
        shadowOf(screen).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private String name(GridView grid, int position) {
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.tv_name)).getText().toString();
    }

    private void loadAddDelete(Class<? extends Activity> type, String list, String other) throws Exception {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();
        Activity screen = controller.get();
        GridView grid = (GridView) screen.findViewById(R.id.gridview);
        // A count of 1 is the add cell alone, so u1's list starts empty.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);

        pick(screen, grid, 0, 1);
        // Two users plus the add cell.
        waitFor(() -> grid.getAdapter().getCount() == 3);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("u3", "u2"), server.users.get("u1").getJSONArray(list));
        assertEquals("小刚", name(grid, 0));

        grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_delete).performClick();
        waitFor(() -> grid.getAdapter().getCount() == 2);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("u2"), server.users.get("u1").getJSONArray(list));
        assertEquals("小红", name(grid, 0));
        // Adding to or deleting from one list never touches the other, which stays unset.
        assertNull(server.users.get("u1").get(other));

        // A second add sends only this pick: the deleted u3 is not sent again.
        ListAdapter loaded = grid.getAdapter();
        pick(screen, grid, 0);
        // Waits for a new adapter rather than for a count, since this pick need not change the
        // count.
        waitFor(() -> grid.getAdapter() != loaded);
        assertEquals(Arrays.asList("u2"), server.users.get("u1").getJSONArray(list));
        controller.destroy();
    }

    @Test
    public void blockList() throws Exception {
        loadAddDelete(BlockOthersActivity.class, "block", "nosee");
    }

    @Test
    public void noSeeList() throws Exception {
        loadAddDelete(NoSeeOthersActivity.class, "nosee", "block");
    }

    @Test
    public void pickerBackedOutAndFailedLoad() throws Exception {
        ActivityController<BlockOthersActivity> controller = Robolectric.buildActivity(BlockOthersActivity.class).setup();
        GridView grid = (GridView) controller.get().findViewById(R.id.gridview);
        waitFor(() -> grid.getAdapter() != null);
        pick(controller.get(), grid);
        // Gives any stray request time to finish and post back before checking that nothing
        // changed.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, grid.getAdapter().getCount());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.users.get("u1").getJSONArray("block").size());
        controller.destroy();

        // With the server down, doInBackground throws and onFailure shows the fixed failure text.
        server.stop();
        controller = Robolectric.buildActivity(BlockOthersActivity.class).setup();
        waitFor(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
        controller.destroy();

        // With no active network, the check in request fails first, so nothing is sent and the
        // network_not_available text shows.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        controller = Robolectric.buildActivity(BlockOthersActivity.class).setup();
        waitFor(() -> app.getString(R.string.network_not_available).equals(ShadowToast.getTextOfLatestToast()));
        controller.destroy();
    }
}
