/*
 * Lists saved articles, or downloads when isDownload is set, and shows a single empty-state card
 * when there is nothing to show. StubModel entries get view type 1 and a SavedArticleVH on
 * card_saved_article. Type 0 gives the empty card, whose text and inline icon are built in
 * SavedEmptyVHolder's constructor. addStub and removeStub keep the list unique by stub id, and
 * mDeleteClickListener removes a tagged stub and reports it to mDeletionListener. None of these
 * notifies the RecyclerView, so the list on screen changes only when the caller refreshes it.
 */
package com.sollario.peltato.adapters;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.peltato.R;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.viewholder.BasePeltatoViewHolder;
import com.sollario.peltato.viewholder.SavedArticleNoImgVH;
import com.sollario.peltato.viewholder.SavedArticleVH;
import com.sollario.peltato.viewholder.SavedVideoVH;

public class Adapter_SavedContent extends Adapter_Basic
{

    /**
     * Built in the constructor. It reads the StubModel stored under tag_metaItem on the clicked
     * view, removes it from mList and passes it to mDeletionListener if one is set.
     */
    protected View.OnClickListener mDeleteClickListener;
    public View.OnClickListener mSavedClickedListener;
    public View.OnClickListener mSharedClickedListener;
    public View.OnClickListener mOnClickListener;
    public Listeners.DeletionListener mDeletionListener;
    public boolean mEditMode;
    public boolean mIsLandscape = false;
    /**
     * Read by getLayout and by SavedEmptyVHolder's constructor, so it must be set before the empty
     * row is inflated. True selects the download layout, text and icon.
     */
    public boolean isDownload = false;

    public Adapter_SavedContent()
    {
        try
        {

            mDeleteClickListener = new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    try
                    {
                        if(view.getTag(R.id.tag_metaItem) instanceof StubModel)
                        {
                            StubModel mStub = (StubModel) view.getTag(R.id.tag_metaItem);
                            // remove(Object) drops the first element equal to the stub; mList
                            // changes here, but the adapter is not notified.
                            mList.remove(mStub);
                            if(mDeletionListener != null)
                            {
                                mDeletionListener.deleteItem(mStub);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            };
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount()
    {
        //one item to show when data is empty
        if(mList != null && mList.size() > 0)
        {
            return mList.size();
        }
        else
        {
            // The single row is position 0, and getItemViewType maps it to type 0, the empty card.
            return 1;
        }
    }


    @Override
    public int getItemViewType(int position)
    {
        int mItemViewType = 0; //Default - the layout to show when data is empty

        //don't bother checking any view types if we have no data
        if(mList != null && mList.size() > 0)
        {
            Object mObject = mList.get(position);

            // In a non-empty list, an object that is not a StubModel also keeps type 0 and shows
            // the empty card at its position.
            if(mObject instanceof StubModel)
            {
                mItemViewType = 1;
            }
        }

        return mItemViewType;
    }


    @Override
    protected int getLayout(int viewType)
    {
        int mLayoutID = R.layout.item_saved_empty;

        switch (viewType)
        {
            case 1:
                mLayoutID = R.layout.card_saved_article;
                break;
            case 2:
                mLayoutID = R.layout.card_saved_article_noimg;
                break;
            case 3:
                mLayoutID = R.layout.card_saved_video;
                break;
            default: //the empty view
                // Type 0 inflates item_download_empty when isDownload is true, otherwise
                // item_saved_empty.
                if(isDownload)
                {
                    mLayoutID = R.layout.item_download_empty;
                }
                break;
        }
        return mLayoutID;
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(View mView, int viewType)
    {
        RecyclerView.ViewHolder mViewHolder = null;

        switch (viewType)
        {
            case 1:
                // Each card holder gets the same three listeners: row click, save and share.
                mViewHolder = new SavedArticleVH(mView, mOnClickListener, mSavedClickedListener, mSharedClickedListener);
                break;
            case 2:
                mViewHolder = new SavedArticleNoImgVH(mView, mOnClickListener, mSavedClickedListener, mSharedClickedListener);
                break;
            case 3:
                mViewHolder = new SavedVideoVH(mView, mOnClickListener, mSavedClickedListener, mSharedClickedListener);
                break;
            default: //the empty card
                mViewHolder = new SavedEmptyVHolder(mView);
                break;
        }

        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder mViewHolder, int position)
    {
        try
        {
            // Only the two article holder types receive data here; any other holder keeps what its
            // constructor set.
            if (mViewHolder instanceof SavedArticleNoImgVH)
            {
                SavedArticleNoImgVH mSavedArtNoImgVHolder = (SavedArticleNoImgVH)mViewHolder;
                Object mData = mList.get(position);

                StubModel mStub = null;
                if(mData instanceof StubModel)
                {
                    mStub = (StubModel) mData;
                }

                if(mStub != null)
                {
                    mSavedArtNoImgVHolder.bindDatatoViewholder(mStub);
                }
            }
            else if(mViewHolder instanceof SavedArticleVH)
            {
                SavedArticleVH mSavedArticleVHolder = (SavedArticleVH)mViewHolder;
                Object mData = mList.get(position);

                StubModel mStub = null;
                if(mData instanceof StubModel)
                {
                    mStub = (StubModel) mData;
                }

                if(mStub != null)
                {
                    mSavedArticleVHolder.bindDatatoViewholder(mStub);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows the duration with the drawable at the end of the text and basedimen_1 padding, then
     * makes the view visible; a null TextView is ignored.
     */
    protected void setDurationUI(String mDuration, int drawable, TextView durationText)
    {
        if(durationText != null)
        {
            try {
                durationText.setText(mDuration);
                durationText.setCompoundDrawablesWithIntrinsicBounds(null, null, durationText.getContext().getResources().getDrawable(drawable), null);
                durationText.setCompoundDrawablePadding(durationText.getContext().getResources().getDimensionPixelOffset(R.dimen.basedimen_1));
                durationText.setVisibility(View.VISIBLE);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder mViewHolder)
    {
        super.onViewRecycled(mViewHolder);

        try
        {
            // Only holders deriving from BasePeltatoViewHolder get recycleViewHolder. Other
            // holders are left as they are.
            if (mViewHolder instanceof BasePeltatoViewHolder)
            {
                ((BasePeltatoViewHolder) mViewHolder).recycleViewHolder();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * A linear scan by id. The stub is appended only when no StubModel with an equal id exists, so
     * a second stub with the same id is ignored. A null mList adds nothing.
     */
    public void addStub(StubModel mNewStub)
    {
        try
        {
            if(mList != null)
            {
                int size = mList.size();
                int exIndex = -1;
                for (int i = 0; i < size; i++)
                {
                    Object mData = mList.get(i);

                    if(mData instanceof StubModel)
                    {
                        StubModel mStub = (StubModel) mData;

                        if (mStub.id.equals(mNewStub.id))
                        {
                            exIndex = i;
                            break;
                        }
                    }
                }

                if(exIndex == -1)
                {
                    mList.add(mNewStub);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same id scan as addStub and removes only the first match; a stub not in the list
     * changes nothing.
     */
    public void removeStub(StubModel mNewStub)
    {
        try
        {
            if(mList != null && mList.size() > 0)
            {
                int size = mList.size();
                int exIndex = -1;
                for (int i = 0; i < size; i++)
                {
                    Object mData = mList.get(i);

                    if(mData instanceof StubModel)
                    {
                        StubModel mStub = (StubModel) mData;

                        if (mStub.id.equals(mNewStub.id))
                        {
                            exIndex = i;
                            break;
                        }
                    }
                }

                if(exIndex != -1)
                {
                    // Removes by index, so the matched entry goes even when mNewStub is a
                    // different instance with the same id.
                    mList.remove(exIndex);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Not static, because the constructor reads the adapter's isDownload to choose the description
     * text and icon.
     */
    public class SavedEmptyVHolder extends RecyclerView.ViewHolder
    {
        public TextView mTitleTV;
        public TextView mDescriptionTV;

        public SavedEmptyVHolder(View itemView)
        {
            super(itemView);

            try {
                mTitleTV = (TextView) itemView.findViewById(R.id.layout_textview_title);

                mDescriptionTV = (TextView) itemView.findViewById(R.id.layout_textview_description);

                if(mDescriptionTV != null)
                {
                    String mText = "";
                    // The icon is sized to one line height so it sits inline with the text.
                    int mDimen = mDescriptionTV.getLineHeight();

                    Drawable mSprite;

                    if(isDownload)
                    {
                        mText = itemView.getContext().getResources().getString(R.string.download_empty_description);
                        mSprite = itemView.getContext().getResources().getDrawable(R.drawable.ic_download_arrow_grey);
                    }
                    else
                    {
                        mText = itemView.getContext().getResources().getString(R.string.saved_empty_description);
                        mSprite = itemView.getContext().getResources().getDrawable(R.drawable.ic_bookmarks_black);
                    }

                    mSprite.setBounds(0, 0, mDimen, mDimen);
                    // Tints the icon dark grey with SRC_ATOP, which keeps its shape and replaces
                    // its colour.
                    mSprite.setColorFilter(Color.DKGRAY, PorterDuff.Mode.SRC_ATOP);
                    ImageSpan imageSpan = new ImageSpan(mSprite);

                    SpannableString myMessage = new SpannableString(mText);

                    // The icon replaces the single character at index 7. A description shorter
                    // than 8 characters makes setSpan throw; the exception is caught and the
                    // description keeps its layout text.
                    myMessage.setSpan(imageSpan, 7, 8, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    mDescriptionTV.setText(myMessage, TextView.BufferType.SPANNABLE);
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

}
