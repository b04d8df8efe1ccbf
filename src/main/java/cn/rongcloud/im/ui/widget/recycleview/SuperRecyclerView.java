/*
 * Creates its RecyclerView in the constructor and forwards setup calls to it. Refresh colours and
 * the refresh listener go to the SwipeRefreshLayout itself.
 */
package cn.rongcloud.im.ui.widget.recycleview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A RecyclerView (id android.R.id.list) under pull-to-refresh; the list shows once showRecycler
 * is called.
 */
public class SuperRecyclerView extends SwipeRefreshLayout {

    private final RecyclerView mRecycler;

    public SuperRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecycler = new RecyclerView(context);
        // The fixed id lets callers and tests find the list with findViewById(android.R.id.list).
        mRecycler.setId(android.R.id.list);
        // Starts hidden: the list stays invisible, even with an adapter set, until showRecycler is
        // called.
        mRecycler.setVisibility(View.GONE);
        addView(mRecycler);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecycler.setLayoutManager(layoutManager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecycler.addItemDecoration(decoration);
    }

    public void setRefreshingColorResources(int... colorResIds) {
        setColorSchemeResources(colorResIds);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecycler.setAdapter(adapter);
    }

    public void setRefreshListener(OnRefreshListener listener) {
        setOnRefreshListener(listener);
    }

    public void showRecycler() {
        mRecycler.setVisibility(View.VISIBLE);
    }
}
