/*
 * Lists apps as share targets. Each ResolveInfo in mList is shown with its app label and icon,
 * both loaded through the PackageManager, and the ResolveInfo itself is stored as the row's tag so
 * the mOnClicked handler can read it. When a row is recycled, its holder's pending image work is
 * cancelled and its image, text and tags are reset.
 */
package com.sollario.peltato.adapters;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.images.ImageHandler;
import com.sollario.peltato.R;

public class Adapter_ShareIntentList extends Adapter_Basic {

    public View.OnClickListener mOnClicked;

    @Override
    protected int getLayout(int viewType) {

        // Every view type uses the same row layout.
        int layout = R.layout.item_social_share;
        return layout;

    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(View v, int viewType) {
        // Every view type gets the same holder, whatever type Adapter_Basic reports.
        return new SocialShareVHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        try{
            if(holder instanceof SocialShareVHolder){
                SocialShareVHolder currentHolder = (SocialShareVHolder)holder;
                Object model = mList.get(position);
                // Items that are not ResolveInfo leave the holder untouched.
                if(model instanceof ResolveInfo){
                    ResolveInfo mainObject = (ResolveInfo)model;
                    Context context = currentHolder.itemView.getContext();
                    // Set app name
                    String appName = mainObject.activityInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
                    currentHolder.mTextView.setText(appName);
                    // Set image
                    currentHolder.mImageView.setImageDrawable(mainObject.activityInfo.applicationInfo.loadIcon(context.getPackageManager()));
                    // Store data for click handler
                    currentHolder.itemView.setTag(R.id.tag_metaItem, mainObject);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        // This is called after the try block, so it runs even when binding above failed.
        super.onBindViewHolder(holder, position);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        try{
            if(holder instanceof  SocialShareVHolder){
                ((SocialShareVHolder)holder).recycleViewHolder();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public class SocialShareVHolder extends RecyclerView.ViewHolder {

        public TextView mTextView;
        public ImageView mImageView;

        public SocialShareVHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.itemview_text);
            mImageView = (ImageView) itemView.findViewById(R.id.itemview_image);

            // The listener is captured at construction, so mOnClicked must be set before holders
            // are created.
            if(mOnClicked!=null){
                itemView.setOnClickListener(mOnClicked);
            }
        }

        /**
         * Resets everything binding set so a reused holder starts blank. Pending ImageHandler work
         * for the image view is cancelled, the placeholder is shown and the view tag is cleared.
         * The text is cleared only when it is non-empty, and the click tag is removed.
         */
        public void recycleViewHolder(){
            try{
                if(mImageView!=null){
                    ImageHandler.getInstance().cancelWork(mImageView);
                    mImageView.setImageResource(R.drawable.placeholder);
                    mImageView.setTag(null);
                }
                if(mTextView!=null && !TextUtils.isEmpty(mTextView.getText())){
                    mTextView.setText("");
                }
                itemView.setTag(R.id.tag_metaItem, null);
            }catch(Exception e){
                e.printStackTrace();
            }
        }

    }
}
