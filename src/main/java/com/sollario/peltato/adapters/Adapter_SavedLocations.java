/*
 * Lists saved weather locations with a title row placed second, holding the add button.
 * setupAdapterContents must run before display: it copies mSavedLocations into mList and inserts a
 * LocationTitleObject at index 1. Title objects get view type 1 and LocationTitleVH, and every
 * other entry gets type 2 and a draggable WeatherSavedLocationsVH. onItemMove reorders mList by
 * adjacent swaps, refuses targets at index 0 or 1, and stores the new order in MyDataHolder under
 * "updated_savedlist". isEditMode, isConfirmMode and mLocationToRemove's name are passed to each
 * location row when it is bound.
 */
package com.sollario.peltato.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.R;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.models.LocationModel;
import com.sollario.peltato.viewholder.BasePeltatoViewHolder;
import com.sollario.peltato.viewholder.WeatherSavedLocationsVH;

import java.util.ArrayList;
import java.util.Collections;

public class Adapter_SavedLocations extends Adapter_Basic implements Listeners.ItemTouchHelperAdapterTwo
{

    public Listeners.OnStartDragListener mDragStartListener;
    public View.OnClickListener mOnClickListener;
    public View.OnClickListener mLocationSearchIcon;
    public View.OnClickListener mOnRemoveCancelClickListener;
    public View.OnClickListener mOnRemoveConfirmClickListener;
    public View.OnClickListener mOnRemoveClickListener;
    public View.OnClickListener mOnSetHomeClickedListener;
    /**
     * The source list; setupAdapterContents copies it into a new mList, so reordering and
     * dismissal change mList, not this list.
     */
    public ArrayList<LocationModel> mSavedLocations;
    public boolean isConfirmMode;
    public boolean isEditMode = false;

    /**
     * Its name goes to every location row. When it is null at bind time, an empty LocationModel is
     * created in its place.
     */
    public LocationModel mLocationToRemove;

    public Adapter_SavedLocations(ArrayList<LocationModel> savedLocaiton)
    {
        mSavedLocations = savedLocaiton;
    }

    public void setupAdapterContents()
    {
        try
        {
            // A fresh list on each call, so calling again rebuilds the list instead of adding
            // duplicates.
            mList = new ArrayList<>();

            mList.addAll(mSavedLocations);
            // The title goes after the first location, e.g. [A, B] becomes [A, title, B]. With no
            // saved locations, add(1) throws, the exception is caught, and mList stays empty.
            mList.add(1, new LocationTitleObject(true));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        // With a null or empty mList the inherited type is returned, which getViewHolder sends to
        // its default branch.
        if(mList != null && mList.size() > 0)
        {
            if(mList.get(position) instanceof LocationTitleObject)
            {
                return 1;
            }
            else
            {
                return 2;
            }
        }

        return super.getItemViewType(position);
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(View view, int viewType)
    {
        RecyclerView.ViewHolder mViewHolder = null;

        switch (viewType)
        {
            case 1:
                mViewHolder = new LocationTitleVH(view, mLocationSearchIcon);
                break;
            case 2:
                WeatherSavedLocationsVH mLocationsVH = new WeatherSavedLocationsVH(view, mOnClickListener, mOnSetHomeClickedListener, mOnRemoveClickListener, mOnRemoveCancelClickListener, mOnRemoveConfirmClickListener);
                mViewHolder = mLocationsVH;
                // Only type 2 holders get the drag-start listener; the default branch builds one
                // without it.
                mLocationsVH.setOnDragStartListener(mDragStartListener);
                break;
            default:
                mViewHolder = new WeatherSavedLocationsVH(view, mOnClickListener, mOnSetHomeClickedListener, mOnRemoveClickListener, mOnRemoveCancelClickListener, mOnRemoveConfirmClickListener);
                break;
        }

        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder mHolder, int position)
    {
        try
        {
            Object mData = mList.get(position);

            if(mHolder instanceof WeatherSavedLocationsVH)
            {
                WeatherSavedLocationsVH mSavedLocationsVH = (WeatherSavedLocationsVH) mHolder;
                if(mData instanceof LocationModel)
                {
                    // The placeholder lets the row read .name without a null check.
                    if(mLocationToRemove == null)
                    {
                        mLocationToRemove = new LocationModel();
                    }
                    mSavedLocationsVH.bindDatatoViewHolder(position, (LocationModel)mData, isEditMode, isConfirmMode, mLocationToRemove.name);
                }
            }
            else if(mHolder instanceof LocationTitleVH)
            {
                LocationTitleVH mLocationTitleVH = (LocationTitleVH) mHolder;

                if(mData instanceof LocationTitleObject)
                {
                    mLocationTitleVH.bindDatatoViewHolder((LocationTitleObject)mData);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder mHolder)
    {
        super.onViewRecycled(mHolder);
    }



    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Targets 0 and 1 are refused, which keeps the title row at index 1. Moving from 4 to 2
        // swaps (4,3) then (3,2), shifting the rows between down by one.
        if(toPosition > 1)
        {
            if (fromPosition < toPosition)
            {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(mList, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(mList, i, i - 1);
                }
            }
        }
        else
        {
            return false;
        }
        // Notified only after the swaps, so the list already matches the move that the
        // RecyclerView animates.
        notifyItemMoved(fromPosition, toPosition);

        //Save new list of data objects (to save saved location changes)
        MyDataHolder.getInstance().saveData("updated_savedlist", mList);

        return true;
    }

    @Override
    public void onItemDismiss(int position)
    {
        // Removes from mList only; mSavedLocations and the stored "updated_savedlist" are not
        // changed here.
        mList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onClearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    }


    @Override
    protected int getLayout(int viewType)
    {
        switch (viewType)
        {
            case 1:
                return R.layout.card_locations_title;
            default:
                return R.layout.card_saved_location;
        }
    }

    public static class LocationTitleVH extends BasePeltatoViewHolder
    {
        public ImageView mButtonClick;
        /**
         * Public and true by default. When it is false, binding hides the whole title row with
         * GONE.
         */
        public boolean misVisible = true;
        public View mGreyDivider;

        public LocationTitleVH(View itemView, View.OnClickListener listener)
        {
            super(itemView, listener);

            try
            {
                mButtonClick = (ImageView) itemView.findViewById(R.id.locations_add_btn);
                mGreyDivider = itemView.findViewById(R.id.grey_divider);

                if(mButtonClick != null)
                {
                    mButtonClick.setOnClickListener(listener);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        public void bindDatatoViewHolder(LocationTitleObject object)
        {
            try
            {
                boolean isFullWidth = object.fullWidth;

                if (misVisible)
                {
                    itemView.setVisibility(View.VISIBLE);
                    if (mGreyDivider != null)
                    {
                        int padding = (int) itemView.getContext().getResources().getDimension(R.dimen.sixteen);

                        ViewGroup.MarginLayoutParams mLayoutParams = (ViewGroup.MarginLayoutParams) mGreyDivider.getLayoutParams();

                        // fullWidth true gives an edge-to-edge divider; false insets it by dimen
                        // sixteen. setupAdapterContents always creates the title with true.
                        if (isFullWidth)
                        {
                            mLayoutParams.leftMargin = 0;
                            mLayoutParams.rightMargin = 0;
                        }
                        else
                        {
                            mLayoutParams.leftMargin = padding;
                            mLayoutParams.rightMargin = padding;
                        }
                    }
                }
                else
                {
                    itemView.setVisibility(View.GONE);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Marker entry in mList for the title row; its only data is whether the divider is full width.
     */
    public static class LocationTitleObject
    {
        public boolean fullWidth = false;

        public LocationTitleObject(Boolean isFullWidth)
        {
            // The Boolean argument is unboxed here, so passing null throws NullPointerException.
            fullWidth = isFullWidth;
        }
    }
}
