/*
 * Feeds a RecyclerView with notes, one row per note showing its title and creation time. The list
 * changes only through clear, addList and removeItem, and each of them refreshes the whole view. A
 * tap on a row starts NoteDetailActivity with the note as its "Note" extra. The delete tap only
 * posts DeleteNoteEvent and leaves removal to whoever handles that event.
 */
package cn.rongcloud.im.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.im.R;
import cn.rongcloud.im.model.event.DeleteNoteEvent;
import cn.rongcloud.im.server.response.NoteListResponse;
import cn.rongcloud.im.ui.activity.NoteDetailActivity;
import io.rong.eventbus.EventBus;

/**
 * The notes, a row each: a tap opens the note, its delete posts DeleteNoteEvent.
 */
public class NoteListAdapter extends RecyclerView.Adapter<NoteListAdapter.ViewHolder> {

    private final Context mContext;
    private final List<NoteListResponse.NoteEntity> mList = new ArrayList<>();

    public NoteListAdapter(Context context) {
        mContext = context;
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    public void addList(List<NoteListResponse.NoteEntity> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void removeItem(NoteListResponse.NoteEntity entity) {
        // Removes the first entry equal to entity, as NoteEntity's equals decides; if none
        // matches, the list is unchanged but still refreshed.
        mList.remove(entity);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_note, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final NoteListResponse.NoteEntity note = mList.get(position);
        holder.title.setText(note.getTitle());
        holder.date.setText(note.getCreateTime());
        // Listeners are set on each bind, so a recycled holder always acts on the note now at its
        // position.
        holder.itemView.setOnClickListener(v -> mContext.startActivity(new Intent(mContext, NoteDetailActivity.class).putExtra("Note", note)));
        holder.delete.setOnClickListener(v -> EventBus.getDefault().post(new DeleteNoteEvent(note)));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Finds the row's views once, at creation, so binding does no lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView date;
        final View delete;

        ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_note_title);
            date = (TextView) itemView.findViewById(R.id.tv_date);
            delete = itemView.findViewById(R.id.tv_delete);
        }
    }
}
