/*
 * Scrolls NewsActivity to its last row until no more rows come. It checks the row count after each
 * scroll and how often a load was asked for.
 */
package cn.rongcloud.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import cn.rongcloud.im.ui.activity.NewsActivity;
import io.rong.imageloader.core.ImageLoader;

public class NewsTest extends AppTest {

    @Test
    public void loadsMoreUpToEighteen() {
        // The sample's images name a public address: nothing is to be sent there.
        ImageLoader.getInstance().denyNetworkDownloads(true);
        ListView list = (ListView) Robolectric.setupActivity(NewsActivity.class).findViewById(R.id.list_news);
        assertEquals(6, list.getAdapter().getCount());
        // Each page adds 6 rows, up to 18; the later scrolls must leave the count at 18.
        for (int rows : new int[] {12, 18, 18, 18}) {
            list.setSelection(list.getAdapter().getCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            // Advancing two seconds lets a delayed load finish before the count is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(rows, list.getAdapter().getCount());
        }
        // Only three asks are logged for four scrolls, so once an empty page has come, no further
        // load starts.
        assertEquals(3, ShadowLog.getLogsForTag("NewsActivity").stream().filter(l -> l.msg.contains("onLoadMore")).count());
    }
}
