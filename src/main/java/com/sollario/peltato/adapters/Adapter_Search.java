/*
 * Shows a list of StubModel entries, each in the same search-article layout, with a SearchVH that
 * holds the item, saved and shared click listeners. setupAdapterContents copies mStubArray into
 * mList and must run after mStubArray is set.
 */
package com.sollario.peltato.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.peltato.R;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.viewholder.BasePeltatoViewHolder;
import com.sollario.peltato.viewholder.SearchVH;

import java.util.ArrayList;

public class Adapter_Search extends Adapter_Basic
{
	public View.OnClickListener mOnClickListener;
	public View.OnClickListener mSavedClickedListener;
	public View.OnClickListener mSharedClickedListener;

	public ArrayList<StubModel> mStubArray;

	public void setupAdapterContents()
	{
		try
		{
			this.mList = new ArrayList<>();
			// A null mStubArray makes addAll throw; the exception is logged and the list stays
			// empty.
			mList.addAll(mStubArray);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected RecyclerView.ViewHolder getViewHolder(View view, int viewType)
	{
		RecyclerView.ViewHolder holder = null;

		try
		{
			// Every view type gets the same holder, so the view type has no effect here; if the
			// constructor fails, this returns null.
			holder = new SearchVH(view, mOnClickListener, mSavedClickedListener, mSharedClickedListener);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		try
		{
			Object item = mList.get(position);

			if(holder instanceof SearchVH)
			{
				SearchVH viewHolder = (SearchVH) holder;

				// Only StubModel entries are bound; any other entry leaves the holder as it was.
				if(item instanceof StubModel)
					viewHolder.bindDatatoViewHolder((StubModel) item, position);
			}

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder)
	{
		// Base recycling runs first. Holders that are BasePeltatoViewHolder then release their own
		// state.
		super.onViewRecycled(holder);
		try
		{
			if(holder instanceof BasePeltatoViewHolder)
				((BasePeltatoViewHolder) holder).recycleViewHolder();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected int getLayout(int viewType)
	{
		return R.layout.card_search_article;
	}
}
