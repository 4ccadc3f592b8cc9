/*
 * A RecyclerView holder for a TV front row: the row module's title above a horizontal list of its
 * videos. The constructor builds the inner list and its Adapter_TVCategory once, so each holder
 * keeps one adapter for its whole life and binding only swaps that adapter's list. The
 * tag_metaItem tag records which module is shown. bind skips all work when the tag already
 * matches, and recycle clears the tag together with the list so the next bind refills the row.
 */
package com.sollario.peltato.viewholder.tvfront;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.peltato.R;
import com.sollario.peltato.adapters.Adapter_TVCategory;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.utilities.modules.SectionFrontRowModule;
import com.sollario.peltato.viewholder.BasePeltatoViewHolder;

/**
 * TV front row: the category's title over a horizontal list of its videos (Adapter_TVCategory).
 */
public class RowTVVH extends BasePeltatoViewHolder {
    public RecyclerView recyclerView;
    public Adapter_TVCategory adapter;
    public TextView title;

    public RowTVVH(View itemView, View.OnClickListener mOnClickListener, Listeners.ListenerTvItems listenerTvItems) {
        // The base gets no click listener; the listener goes to the inner adapter instead, so taps
        // land on individual videos rather than on the row.
        super(itemView, null);
        title = itemView.findViewById(R.id.layout_textview_title);
        recyclerView = itemView.findViewById(R.id.layout_recyclerview);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
            adapter = new Adapter_TVCategory(listenerTvItems);
            adapter.mOnClickListener = mOnClickListener;
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void bindDataToViewHolder(Object data, int position) {
        super.bindDataToViewHolder(data, position);
        // The check uses equals against the stored tag. Binding an equal module again, even at
        // another position, changes nothing, not even the position tag.
        if (data instanceof SectionFrontRowModule && !data.equals(itemView.getTag(R.id.tag_metaItem))) {
            SectionFrontRowModule rowModule = (SectionFrontRowModule) data;
            if (title != null) title.setText(rowModule.title);
            // A module with a null contents list keeps the adapter's previous videos, while the
            // title and tags still update.
            if (adapter != null && rowModule.mContentsList != null) {
                adapter.mList.clear();
                adapter.mList.addAll(rowModule.mContentsList);
                adapter.notifyDataSetChanged();
            }
            itemView.setTag(R.id.tag_metaItem, rowModule);
            itemView.setTag(R.id.tag_metaPosition, position);
        }
    }

    @Override
    public void recycleViewHolder() {
        super.recycleViewHolder();
        // Emptying the list and resetting the title means a reused holder never shows the last
        // row's videos before its next bind.
        if (adapter != null && adapter.mList != null) {
            adapter.mList.clear();
            adapter.notifyDataSetChanged();
        }
        if (title != null) title.setText("");
        itemView.setTag(R.id.tag_metaItem, null);
        itemView.setTag(R.id.tag_metaPosition, null);
    }
}
