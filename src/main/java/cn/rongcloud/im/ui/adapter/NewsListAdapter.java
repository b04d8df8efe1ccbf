/*
 * Lists news entries for a ListView, each row showing the image, title, content and date of one
 * NewsEntity. addData only appends, so pages loaded one after another accumulate. Nothing here
 * clears or removes rows, and each append refreshes the list.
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
import java.util.List;

import cn.rongcloud.im.App;
import cn.rongcloud.im.R;
import cn.rongcloud.im.server.response.NewsListResponse;
import io.rong.imageloader.core.ImageLoader;

public class NewsListAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<NewsListResponse.NewsEntity> mList = new ArrayList<>();

    public NewsListAdapter(Context context) {
        mContext = context;
    }

    public void addData(List<NewsListResponse.NewsEntity> list) {
        // Appends after the existing rows; passing the same page twice shows its rows twice.
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row keeps its inflated views and only has its contents overwritten below.
        View view = convertView != null ? convertView : LayoutInflater.from(mContext).inflate(R.layout.item_news, parent, false);
        NewsListResponse.NewsEntity news = mList.get(position);
        // The image address is passed as given, without the server prefix that UrlUtils adds
        // elsewhere.
        ImageLoader.getInstance().displayImage(news.getImage(), (ImageView) view.findViewById(R.id.iv_image), App.getOptions());
        ((TextView) view.findViewById(R.id.tv_title)).setText(news.getTitle());
        ((TextView) view.findViewById(R.id.tv_content)).setText(news.getContent());
        ((TextView) view.findViewById(R.id.tv_date)).setText(news.getDate());
        return view;
    }
}
