/*
 * Builds the push-alert settings list from mList, whose entries are mostly strings. A few marker
 * strings select special rows: a master switch header, a callout header, an edit-towns row and
 * callout labels. Any other string becomes a topic switch row. getItemViewType, getLayout and
 * getViewHolder all use the same numbers 1 to 4 plus a default, so the three must change together.
 * The caller fills the public fields before binding: mChecksEnabled and mUserTags drive the switch
 * states, mCalloutModel colours the callout rows, and the listener fields are attached to the
 * matching views.
 */
package com.sollario.peltato.adapters;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.peltato.R;
import com.sollario.peltato.models.CalloutModel;

import java.util.ArrayList;

public class Adapter_PushAlertsManager extends Adapter_Basic
{

    /**
     * Master state: it sets the header switch's checked state and label, and whether each topic
     * switch is enabled.
     */
    public boolean mChecksEnabled = false;
    /**
     * Supplies colours and text for the callout header, edit-towns and label rows; those bindings
     * read it without a null check, so with no model they stop in the catch block.
     */
    public CalloutModel mCalloutModel;
    /**
     * Entries are matched as the row text plus a trailing comma, e.g. a row "Weather" is checked
     * only if the list holds "Weather,".
     */
    public ArrayList<String> mUserTags = new ArrayList<>();
    /**
     * Attached to the edit-towns row, which is also tagged "editTowns".
     */
    public View.OnClickListener mItemClickListener;
    /**
     * Attached to every topic switch, but only after its checked state has been restored.
     */
    public CompoundButton.OnCheckedChangeListener mItemCheckListener;
    public CompoundButton.OnCheckedChangeListener mHeaderCheckListener;

    @Override
    public int getItemCount()
    {
        // With a null mList, one row is still reported. getItemViewType then sees a null object
        // and falls back to the inherited type, and the bind's mList.get throws and is caught.
        if(mList != null)
        {
            return mList.size();
        }
        else
        {
            return 1;
        }
    }


    @Override
    public int getItemViewType(int position)
    {
        int mItemViewType;
        // A null mList gives a null object, which fails every instanceof test and takes the
        // inherited type.
        Object mObject = mList != null ? mList.get(position) : null;

        if(mObject instanceof String)
        {
            String mTag = (String) mObject;

            // The three exact markers are compared ignoring case. "calloutLabel" is a
            // case-sensitive prefix, so "calloutLabel_My Towns" gets type 4.
            if("alertsheader".equalsIgnoreCase(mTag))
            {
                mItemViewType = 1;
            }
            else if("calloutHeader".equalsIgnoreCase(mTag))
            {
                mItemViewType = 2;
            }
            else if("editTowns".equalsIgnoreCase(mTag))
            {
                mItemViewType = 3;
            }
            else if(mTag.startsWith("calloutLabel"))
            {
                mItemViewType = 4;
            }
            else
            {
                // Any other string, such as a topic name, keeps the inherited type, which the
                // switches below send to the topic switch row unless it is 1 to 4.
                mItemViewType = super.getItemViewType(position);
            }

        }
        else
        {
            mItemViewType = super.getItemViewType(position);
        }
        return mItemViewType;
    }


    @Override
    protected RecyclerView.ViewHolder getViewHolder(View mView, int viewType)
    {
        RecyclerView.ViewHolder mVHolder = null;

        try
        {
            // These cases must match the numbers from getItemViewType and getLayout; the default
            // pairs SwitchItemVHolder with item_switchview.
            switch (viewType)
            {
                case 1:
                    mVHolder = new SwitchHeaderVHolder(mView);
                    break;
                case 2:
                    mVHolder = new MyTownsHeaderVHolder(mView);
                    break;
                case 3:
                    mVHolder = new EditTownsVHolder(mView);
                    break;
                case 4:
                    mVHolder = new HeaderVHolder(mView);
                    break;
                default:
                    mVHolder = new SwitchItemVHolder(mView);
                    break;
            }
        }
        catch (Exception e)
        {
            // If a holder constructor throws, the exception is printed and null is returned.
            e.printStackTrace();
        }

        return mVHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder mHolder, int position)
    {
        try
        {
            if(mHolder instanceof SwitchHeaderVHolder)
            {
                SwitchHeaderVHolder headerViewHolder = (SwitchHeaderVHolder) mHolder;

                if(headerViewHolder.mSwitchView != null)
                {
                    // Runs before the listener is attached, so the header always reflects
                    // mChecksEnabled on each bind.
                    headerViewHolder.mSwitchView.setChecked(mChecksEnabled);

                    if(mHeaderCheckListener != null)
                    {
                        headerViewHolder.mSwitchView.setOnCheckedChangeListener(mHeaderCheckListener);
                    }

                    // The label names the action the switch would take, so it reads "Turn off
                    // notifications" while alerts are enabled.
                    if(mChecksEnabled)
                    {
                        headerViewHolder.mTextView.setText("Turn off notifications");
                    }
                    else
                    {
                        headerViewHolder.mTextView.setText("Turn on notifications");
                    }
                }
            }
            else if(mHolder instanceof MyTownsHeaderVHolder)
            {
                MyTownsHeaderVHolder mMyTownsVHolder = (MyTownsHeaderVHolder) mHolder;
                // backgroundColor and textColor are passed straight to the view setters, so they
                // must be colour ints, not resource ids.
                mMyTownsVHolder.itemView.setBackgroundColor(mCalloutModel.backgroundColor);
                mMyTownsVHolder.text.setText(mCalloutModel.text);
                mMyTownsVHolder.text.setTextColor(mCalloutModel.textColor);
                mMyTownsVHolder.summary.setText(mCalloutModel.summary);
                mMyTownsVHolder.summary.setTextColor(mCalloutModel.textColor);

            }
            else if(mHolder instanceof EditTownsVHolder)
            {
                EditTownsVHolder mEditTownsVHolder = (EditTownsVHolder) mHolder;
                mEditTownsVHolder.itemView.setBackgroundColor(mCalloutModel.backgroundColor);
                mEditTownsVHolder.itemView.setOnClickListener(mItemClickListener);
                // The tag lets the shared mItemClickListener recognise this row by its view tag.
                mEditTownsVHolder.itemView.setTag("editTowns");
            }
            else if(mHolder instanceof HeaderVHolder)
            {
                HeaderVHolder headerViewHolder = (HeaderVHolder) mHolder;
                headerViewHolder.text.setTextColor(mCalloutModel.textColor);
                Object mObject = mList.get(position);

                if (mObject instanceof String)
                {
                    String mTag = (String) mObject;
                    // The label is the segment after the first underscore, e.g. "calloutLabel_My
                    // Towns" shows "My Towns" and "a_b_c" shows only "b". With no underscore, the
                    // layout's text stays.
                    String[] mStringSplit = mTag.split("_");

                    if(mStringSplit.length > 1)
                    {
                        headerViewHolder.text.setText(mStringSplit[1]);
                    }
                }



            }
            else if(mHolder instanceof SwitchItemVHolder)
            {
                SwitchItemVHolder viewHolder = (SwitchItemVHolder) mHolder;

                Object mObject = mList.get(position);

                if (mObject instanceof String)
                {
                    String mText = (String) mObject;

                    if(viewHolder.mTextView != null)
                    {
                        viewHolder.mTextView.setText(mText);

                        // Topic text is black, except the case-sensitive exact match "Breaking
                        // News", which uses red_peltato_core.
                        int textColor = Color.BLACK;

                        if(mText.equals("Breaking News"))
                        {
                            textColor = viewHolder.itemView.getContext().getResources().getColor(R.color.red_peltato_core);
                        }

                        viewHolder.mTextView.setTextColor(textColor);
                    }

                    if(viewHolder.mSwitchView != null)
                    {
                        // The listener is cleared first, so the setChecked below on a recycled
                        // holder is not passed to mItemCheckListener as a user change.
                        viewHolder.mSwitchView.setOnCheckedChangeListener(null);
                        // The row text is stored under tag_metaItem because one mItemCheckListener
                        // serves every row.
                        viewHolder.mSwitchView.setTag(R.id.tag_metaItem, mText);
                        viewHolder.mSwitchView.setEnabled(mChecksEnabled);

                        // The key is built from the text just displayed plus a comma, the format
                        // mUserTags holds.
                        String mTagText = viewHolder.mTextView.getText().toString()+",";
                        boolean mContainsTag = mUserTags.contains(mTagText);

                        viewHolder.mSwitchView.setChecked(mContainsTag);
                        viewHolder.mSwitchView.setOnCheckedChangeListener(mItemCheckListener);
                    }

                    if(viewHolder.mGreyLine != null)
                    {
                        ViewGroup.MarginLayoutParams mLayoutParams = (ViewGroup.MarginLayoutParams)viewHolder.mGreyLine.getLayoutParams();
                        // The last row's divider runs edge to edge; every other row's divider is
                        // inset by dimen sixteen on both sides.
                        if(position == mList.size() -1)
                        {
                            mLayoutParams.leftMargin = 0;
                            mLayoutParams.rightMargin = 0;
                        }
                        else
                        {
                            mLayoutParams.leftMargin = (int)mApplication.getResources().getDimension(R.dimen.sixteen);
                            mLayoutParams.rightMargin = (int)mApplication.getResources().getDimension(R.dimen.sixteen);
                        }
                        viewHolder.mGreyLine.setLayoutParams(mLayoutParams);
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    @Override
    protected int getLayout(int viewType)
    {
        int mLayout = R.layout.item_switchview;

        // Maps each view type to its layout; the default, item_switchview, is also the initial
        // value.
        switch (viewType)
        {
            case 1:
                mLayout = R.layout.item_switchview_header;
                break;
            case 2:
                mLayout = R.layout.item_alerts_mytownheader;
                break;
            case 3:
                mLayout = R.layout.item_alerts_edittowns;
                break;
            case 4:
                mLayout = R.layout.item_alerts_header;
                break;
            default:
                mLayout = R.layout.item_switchview;
                break;
        }
        return mLayout;
    }

    /**
     * Holds the master switch header; it looks up the same two view ids as SwitchItemVHolder, in a
     * different layout.
     */
    public static class SwitchHeaderVHolder extends RecyclerView.ViewHolder
    {
        protected TextView mTextView;
        protected Switch mSwitchView;

        public SwitchHeaderVHolder(View view)
        {
            super(view);

            try
            {
                this.mTextView = (TextView)view.findViewById(R.id.itemview_text);
                this.mSwitchView = (Switch)view.findViewById(R.id.layout_switchview);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds a topic row: label, switch and the grey divider whose margins depend on the row's
     * position.
     */
    public static class SwitchItemVHolder extends RecyclerView.ViewHolder
    {
        protected TextView mTextView;
        protected Switch mSwitchView;
        protected LinearLayout mGreyLine;

        public SwitchItemVHolder(View view)
        {
            super(view);

            try
            {
                this.mTextView = (TextView)view.findViewById(R.id.itemview_text);
                this.mSwitchView = (Switch)view.findViewById(R.id.layout_switchview);
                this.mGreyLine = (LinearLayout)view.findViewById(R.id.grey_divider);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds a callout label row; only the text and its colour are set when bound.
     */
    public static class HeaderVHolder extends RecyclerView.ViewHolder
    {
        protected TextView text;

        public HeaderVHolder(View view)
        {
            super(view);
            this.text = (TextView)view.findViewById(R.id.item_text);
        }
    }

    /**
     * Holds the edit-towns row; binding uses only itemView, for the background, click listener and
     * tag.
     */
    public static class EditTownsVHolder extends RecyclerView.ViewHolder
    {
        protected TextView text;

        public EditTownsVHolder(View view)
        {
            super(view);
            this.text = (TextView)view.findViewById(R.id.item_text);
        }
    }

    /**
     * Holds the callout header's title and summary, both coloured with the callout model's
     * textColor.
     */
    public static class MyTownsHeaderVHolder extends RecyclerView.ViewHolder
    {
        protected TextView text;
        protected TextView summary;

        public MyTownsHeaderVHolder(View view)
        {
            super(view);
            try
            {
                this.text = (TextView)view.findViewById(R.id.item_text);
                this.summary = (TextView)view.findViewById(R.id.item_summary);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

    }
}
