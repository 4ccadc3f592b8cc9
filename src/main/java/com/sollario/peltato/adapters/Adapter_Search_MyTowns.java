/*
 * Lists every CityModel from mMyTownDatabase using one layout and a SearchMyTownsVH holder.
 * Binding hands each holder its city plus the whole mMyTownList, and recycling lets the holder
 * release its state.
 */
package com.sollario.peltato.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.peltato.readerui.models.navigation.SectionModel;
import com.sollario.peltato.R;
import com.sollario.peltato.models.CityModel;
import com.sollario.peltato.viewholder.SearchMyTownsVH;

import java.util.ArrayList;

public class Adapter_Search_MyTowns extends Adapter_Basic
{
	public ArrayList<CityModel> mMyTownDatabase;
	public ArrayList<SectionModel> mMyTownList;
	public View.OnClickListener mOnClickListener;

	public void setupAdapterContents()
	{
		try
		{
			mList = new ArrayList<>();

			// mMyTownDatabase must be set first; if it is null, addAll throws, the exception is
			// logged and the list stays empty.
			mList.addAll(mMyTownDatabase);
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
			holder = new SearchMyTownsVH(view, mOnClickListener);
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

			if(holder instanceof SearchMyTownsVH)
			{
				SearchMyTownsVH viewHolder = (SearchMyTownsVH) holder;

				if(item instanceof CityModel)
					viewHolder.bindDataToViewHolder((CityModel) item, mMyTownList, position);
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
		super.onViewRecycled(holder);
		try
		{
			// Only SearchMyTownsVH holders are asked to release state, and only after the base
			// recycling has run.
			if(holder instanceof SearchMyTownsVH)
				((SearchMyTownsVH) holder).recycleViewHolder();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected int getLayout(int viewType)
	{
		return R.layout.item_search_mytowns;
	}
}
