/*
 * Shows a grid of users followed by one fixed add cell. It changes no list for the add and delete
 * taps; it only posts EventBus events and leaves others to act on them. The list is copied at
 * construction, and removeItem is the only way to change it afterwards.
 */
package cn.rongcloud.im.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import cn.rongcloud.im.App;
import cn.rongcloud.im.R;
import cn.rongcloud.im.model.BlockUser;
import cn.rongcloud.im.model.event.AddBlockOthersEvent;
import cn.rongcloud.im.model.event.DeleteBlockOthersEvent;
import cn.rongcloud.im.utils.UrlUtils;
import io.rong.eventbus.EventBus;
import io.rong.imageloader.core.ImageLoader;

/**
 * The users of a list, then an add cell: a tap on the add cell posts AddBlockOthersEvent, a user's
 * delete posts DeleteBlockOthersEvent.
 */
public class BlockGridAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<BlockUser> mList;

    public BlockGridAdapter(Context context, List<BlockUser> list) {
        mContext = context;
        mList = new ArrayList<>(list);
    }

    public void removeItem(String userId) {
        // Every entry with that id is dropped; an unknown id removes nothing but still refreshes.
        for (Iterator<BlockUser> it = mList.iterator(); it.hasNext(); ) {
            if (it.next().getId().equals(userId)) {
                it.remove();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One more than the users: with 2 users the count is 3 and position 2 is the add cell, so
        // an empty list still shows the add cell.
        return mList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no item, so it yields null.
        return position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are reused between the add cell and user cells, so each branch below resets every
        // listener and visibility it relies on.
        View view = convertView != null ? convertView : LayoutInflater.from(mContext).inflate(R.layout.item_block_user, parent, false);
        ImageView portrait = (ImageView) view.findViewById(R.id.iv_portrait);
        TextView name = (TextView) view.findViewById(R.id.tv_name);
        View delete = view.findViewById(R.id.tv_delete);
        if (position == mList.size()) {
            portrait.setImageResource(R.drawable.de_ic_add);
            name.setText("添加");
            delete.setVisibility(View.GONE);
            view.setOnClickListener(v -> EventBus.getDefault().post(new AddBlockOthersEvent()));
        } else {
            final BlockUser user = mList.get(position);
            // A relative portrait path is first turned into a full server address.
            ImageLoader.getInstance().displayImage(UrlUtils.getRealImageUrl(user.getPortraitUri()), portrait, App.getOptions());
            name.setText(user.getNickname());
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(v -> EventBus.getDefault().post(new DeleteBlockOthersEvent(user.getId())));
            // Clears a click listener left by a reused add cell, so a user cell never posts
            // AddBlockOthersEvent.
            view.setOnClickListener(null);
        }
        return view;
    }
}
