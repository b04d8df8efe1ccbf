/*
 * Shows a pull-to-refresh news list with load-more paging, filled with fixed sample entries
 * instead of server data. onCreate seeds the adapter with one batch from getList. Pulling to
 * refresh only logs and stops the spinner. Reaching the end of the list waits two seconds and then
 * appends another batch, until the page counter reaches 4. The class is marked deprecated.
 */
package cn.rongcloud.im.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;

import cn.rongcloud.im.R;
import cn.rongcloud.im.server.response.NewsListResponse;
import cn.rongcloud.im.server.utils.NLog;
import cn.rongcloud.im.ui.adapter.NewsListAdapter;
import cn.rongcloud.im.ui.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class NewsActivity extends BaseActivity {

    private NewsListAdapter mNewsListAdapter;


    private SwipeRefreshLayout mSwipeRefreshLayout;

    private LoadMoreListView mNewsListView;

    /**
     * Page counter that starts at 1 for the initial batch; each load-more increments it before
     * deciding whether to append.
     */
    private int mPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        setTitle(R.string.yuxun_news);
        mNewsListView = (LoadMoreListView) findViewById(R.id.list_news);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_news);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);

        mNewsListAdapter = new NewsListAdapter(this);
        mNewsListAdapter.addData(getList());
        mNewsListView.setAdapter(mNewsListAdapter);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                NLog.e("NewsActivity", "NL onRefresh-------");
                // Nothing is reloaded; the list keeps every batch appended so far.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        // Links the refresh layout to the list, which then delivers the load-more callback set
        // below.
        mNewsListView.setSwipeRefreshLayout(mSwipeRefreshLayout);
        mNewsListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                NLog.e("NewsActivity", "NL onLoadMore-------");
                // Appends after a 2000 ms delay. Trace: the first load raises mPage to 2 and the
                // second to 3, each adding six entries (6, then 12, then 18). The third raises it
                // to 4 and passes false to onLoadComplete without adding data.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //判断是否有下页，有就加载下页
                        mPage++;
                        //处理下载下来的数据
                        if (mPage < 4) {
                            mNewsListAdapter.addData(getList());
                            mNewsListView.onLoadComplete(true);
                        } else {
                            mNewsListView.onLoadComplete(false);
                        }
                    }
                }, 2000);
            }
        });

    }


    /**
     * Builds a new list of six hard-coded entries on each call, so every batch repeats the same
     * items.
     */
    private List<NewsListResponse.NewsEntity> getList() {
        List<NewsListResponse.NewsEntity> list = new ArrayList<>();
        list.add(new NewsListResponse.NewsEntity("http://img3.duitang.com/uploads/item/201608/06/20160806091136_253BA.jpeg", "新闻001", "总理999999", "2012-12-12"));
        list.add(new NewsListResponse.NewsEntity("http://img3.duitang.com/uploads/item/201608/06/20160806091136_253BA.jpeg", "新闻002", "总理999999", "2012-12-12"));
        list.add(new NewsListResponse.NewsEntity("http://img3.duitang.com/uploads/item/201608/06/20160806091136_253BA.jpeg", "新闻003", "总理999999", "2012-12-12"));
        list.add(new NewsListResponse.NewsEntity("http://img3.duitang.com/uploads/item/201608/06/20160806091136_253BA.jpeg", "新闻003", "总理999999", "2012-12-12"));
        list.add(new NewsListResponse.NewsEntity("http://img3.duitang.com/uploads/item/201608/06/20160806091136_253BA.jpeg", "新闻003", "总理999999", "2012-12-12"));
        list.add(new NewsListResponse.NewsEntity("http://img3.duitang.com/uploads/item/201608/06/20160806091136_253BA.jpeg", "新闻003", "总理999999", "2012-12-12"));
        return list;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
