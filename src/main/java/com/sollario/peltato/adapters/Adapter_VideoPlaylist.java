/*
 * Shows a video playlist as a single-type list in which every entry is a card_playlist_video card
 * bound by a PlaylistVideoVH. Each bind passes mSelectedStub along with the entry so the card can
 * compare itself with the current selection. Entries that are not StubModel are left unbound, and
 * recycled holders are cleaned up through recycleViewHolder.
 */
package com.sollario.peltato.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.peltato.R;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.viewholder.PlaylistVideoVH;

public class Adapter_VideoPlaylist extends Adapter_Basic {
	public View.OnClickListener mOnClickListener;
	public StubModel mSelectedStub;

	@Override
	public int getItemCount() {
		// A null or empty list both report zero items, so the adapter can be attached before mList
		// is filled.
		if (mList != null && mList.size() > 0) {
			return mList.size();
		}
		return 0;
	}

	@Override
	public int getItemViewType(int i) {
		return 0;
	}

	@Override
	protected RecyclerView.ViewHolder getViewHolder(View v, int i) {
		return new PlaylistVideoVH(v, mOnClickListener);
	}

	@Override
	protected int getLayout(int i) {
		return R.layout.card_playlist_video;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		try {
			Object o = mList.get(position);
			if (holder instanceof PlaylistVideoVH) {
				PlaylistVideoVH vh = (PlaylistVideoVH) holder;
				if (o instanceof StubModel) {
					StubModel stub = (StubModel) o;
					vh.bindDataToViewHolder(stub, mSelectedStub, position);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
		super.onViewRecycled(holder);
		try {
			if (holder instanceof PlaylistVideoVH) {
				PlaylistVideoVH vh = (PlaylistVideoVH) holder;
				vh.recycleViewHolder();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
