/*
 * Flattens a ScoreModel into one list of sport headers, games, divider entries or an error entry,
 * and maps each entry's runtime type to a view type, a layout and a view holder.
 * setupAdapterContents must run before the list is shown, because it rebuilds mList and stores the
 * date that the sticky header displays. The view type numbers must stay in step across
 * getItemViewType, getViewHolder and getLayout. The sticky-header methods treat sport entries
 * (type 1) as headers: they scan backward to find a position's header, then bind that sport's name
 * and the shared date into the header view.
 */
package com.sollario.peltato.adapters;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.peltato.R;
import com.sollario.peltato.models.DividerModel;
import com.sollario.peltato.models.scores.GameModel;
import com.sollario.peltato.models.scores.ScoreModel;
import com.sollario.peltato.models.scores.SportModel;
import com.sollario.peltato.utilities.modules.EmptyErrorModule;
import com.sollario.peltato.viewholder.BlankSpaceVH;
import com.sollario.peltato.viewholder.EmptyErrorVH;
import com.sollario.peltato.viewholder.scores.GameVH;
import com.sollario.peltato.viewholder.scores.RowGameVH;
import com.sollario.peltato.viewholder.scores.SportsVH;
import com.sollario.peltato.widgets.HeaderItemDecoration;
import com.sollario.utilities.DeviceUtils;

import java.util.ArrayList;

public class Adapter_Scores extends Adapter_Basic implements HeaderItemDecoration.StickyHeaderInterface
{
	public ScoreModel mScoreModel;
	protected String mDate;
	/**
	 * On extra-large tablets this groups three games per divider group instead of two; it also
	 * picks type 6 instead of 4 for ArrayList entries.
	 */
	public boolean mOrientationLand = false;
	public View.OnClickListener mOnClickListener;
	
	public void setupAdapterContents()
	{
		try
		{
			// The list is replaced rather than appended to, so each call rebuilds from the current
			// mScoreModel; an empty sports list leaves it empty with no error entry.
			mList = new ArrayList<>();

			if(mScoreModel != null && mScoreModel.sports != null)
			{
				mDate = mScoreModel.date;

				DividerModel greyBar = new DividerModel();

				for(int x = 0; x < mScoreModel.sports.size(); x++)
				{
					SportModel sports = mScoreModel.sports.get(x);
					mList.add(sports);

					if(sports.games != null && sports.games.size() > 0)
					{
						// Tablet path: games are counted in groups, and after each complete group
						// it adds one divider entry per game in the group, except after the last
						// game.
						if(DeviceUtils.isXLargeTablet(mApplication))
						{
							int colCount = 0;
							for(int y = 0; y < sports.games.size(); y++)
							{
								GameModel gameModel = sports.games.get(y);
								// Landscape groups three games and then adds three dividers; e.g.
								// five games give g0, g1, g2, bar, bar, bar, g3, g4, with nothing
								// after the short final group.
								if(mOrientationLand)
								{
									if(colCount == 0 || colCount == 1)
									{
										mList.add(gameModel);
										colCount++;
									}
									else
									{
										colCount = 0;
										mList.add(gameModel);

										if(y < sports.games.size() - 1)
										{
											mList.add(greyBar);
											mList.add(greyBar);
											mList.add(greyBar);
										}
									}
								}
								else
								{
									// Portrait groups two games and then adds two dividers; e.g.
									// three games give g0, g1, bar, bar, g2.
									if(colCount == 0)
									{
										mList.add(gameModel);
										colCount++;
									}
									else
									{
										colCount = 0;
										mList.add(gameModel);

										if(y < sports.games.size() - 1)
										{
											mList.add(greyBar);
											mList.add(greyBar);
										}
									}
								}
							}
						}
						else
						{
							// Other devices get one divider between consecutive games and none
							// after the last: three games give g0, bar, g1, bar, g2.
							for(int y = 0; y < sports.games.size(); y++)
							{
								GameModel gameModel = sports.games.get(y);
								mList.add(gameModel);

								if(y < sports.games.size() - 1)
								{
									mList.add(greyBar);
								}
							}
						}
					}
				}
			}
			else
			{
				String error = mApplication.getResources().getString(R.string.generic_failure);
				EmptyErrorModule errorModule = new EmptyErrorModule(error);
				mList.add(errorModule);
			}
		}
		catch(Exception e)
		{
			// A failure is only logged, so mList keeps whatever entries were added before it.
			e.printStackTrace();
		}
	}
	
	@Override
	public int getItemViewType(int position)
	{
		// This throws for positions outside mList, so callers such as isHeader must pass valid
		// positions; unlisted types fall to 3, the blank space type.
		Object item = mList.get(position);

		if(item instanceof SportModel)
			return 1;
		else if(item instanceof GameModel)
			return 2;
		else if(item instanceof EmptyErrorModule)
			return 99;
		else if(item instanceof DividerModel)
			return 98;
		else if(item instanceof ArrayList)
		{
			if(mOrientationLand)
				return 6;
			else
				return 4;
		}
		else
			return 3;
	}
	
	@Override
	protected RecyclerView.ViewHolder getViewHolder(View view, int viewType)
	{
		RecyclerView.ViewHolder holder;
		
		switch(viewType)
		{
			case 2:
				holder = new GameVH(view, mOnClickListener);
				break;
			case 98:
				holder = new GreyBarViewHolder(view);
				break;
			case 99:
				holder = new EmptyErrorVH(view, mOnClickListener);
				break;
			case 1:
				holder = new SportsVH(view, mOnClickListener);
				break;
			case 4:
			case 6:
				holder = new RowGameVH(view, mOnClickListener);
				break;
			case 0:
			case 3:
			case 5:
			case 7:
			default:
				holder = new BlankSpaceVH(view, null);
				break;
		}
		
		return holder;
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		try
		{
			// Binding happens only when the holder class and the item class agree; divider, error
			// and blank holders get no data here.
			Object item = mList.get(position);
	
			if(holder instanceof SportsVH)
			{
				SportsVH viewHolder = (SportsVH) holder;
				
				if(item instanceof SportModel)
					viewHolder.bindDataToViewHolder((SportModel) item, mDate, position);
			}
			else if(holder instanceof GameVH)
			{
				GameVH viewHolder = (GameVH) holder;

				if(item instanceof GameModel)
					viewHolder.bindDataToViewHolder((GameModel) item, position);
			}
			else if(holder instanceof RowGameVH)
			{
				RowGameVH viewHolder = (RowGameVH) holder;

				if(item instanceof ArrayList)
					viewHolder.bindDataToViewHolder((ArrayList) item, position);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	protected class GreyBarViewHolder extends RecyclerView.ViewHolder
	{
		protected View mDivider;
		
		public GreyBarViewHolder(View itemView)
		{
			super(itemView);
			
			try
			{
				mDivider = itemView.findViewById(R.id.grey_divider);
				if(mDivider != null)
				{
					// The cast assumes the divider's params are RecyclerView.LayoutParams;
					// otherwise the caught exception leaves the inflated margins unchanged.
					RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) mDivider.getLayoutParams();
					lp.topMargin = itemView.getResources().getDimensionPixelSize(R.dimen.basedimen_2);
					lp.bottomMargin = itemView.getResources().getDimensionPixelSize(R.dimen.basedimen_1);
					lp.leftMargin = itemView.getResources().getDimensionPixelSize(R.dimen.basedimen_2);
					lp.rightMargin = itemView.getResources().getDimensionPixelSize(R.dimen.basedimen_2);
					mDivider.setLayoutParams(lp);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	//Sticky Header
	@Override
	public int getHeaderPositionForItem(int itemPosition)
	{
		// Walks back to the nearest sport entry. E.g. with a sport at 0, games at 1 and 3 and a
		// divider at 2, position 3 checks 3, 2, 1 and 0, then returns 0. It also returns 0 when no
		// header is found.
		int headerPosition = 0;
		
		do
		{
			if(this.isHeader(itemPosition))
			{
				headerPosition = itemPosition;
				break;
			}
			itemPosition -= 1;
		} while(itemPosition >= 0);
		
		return headerPosition;
	}
	
	@Override
	public int getHeaderLayout(int headerPosition)
	{
		// Every header uses the sport header layout, whatever its position.
		return getLayout(1);
	}
	
	@Override
	public void bindHeaderData(View header, int headerPosition)
	{
		try
		{
			TextView titleView = (TextView) header.findViewById(R.id.layout_textview_title);
			TextView dateView = (TextView) header.findViewById(R.id.layout_textview_date);
	
			if(dateView != null)
			{
				String dateText = "";
				// The date view is cleared and hidden when mDate is null or empty, so a reused
				// header never keeps an old date.
				int visibility = View.GONE;
	
				if(!TextUtils.isEmpty(mDate))
				{
					dateText = mDate;
					visibility = View.VISIBLE;
				}
	
				dateView.setText(dateText);
				dateView.setVisibility(visibility);
			}
	
			if(titleView != null)
			{
				Object item = mList.get(headerPosition);
	
				// The title is set only when the header position holds a sport entry; otherwise
				// the previous text stays.
				if(item instanceof SportModel)
					titleView.setText(((SportModel) item).sport);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean isHeader(int itemPosition)
	{
		return getItemViewType(itemPosition) == 1;
	}
	
	@Override
	protected int getLayout(int viewType)
	{
		int layout;
		
		switch(viewType)
		{
			case 1:
				layout = R.layout.card_score_header;
				break;
			case 2:
				layout = R.layout.card_score_game;
				break;
			case 4:
			case 6:
				layout = R.layout.row_score_game;
				break;
			case 99:
				layout = R.layout.card_emptyitem;
				break;
			case 98:
				layout = R.layout.row_grey_divider;
				break;
			case 3:
			case 5:
			case 7:
			default:
				layout = R.layout.row_blank_space;
				break;
		}
		
		return layout;
	}
}
