/*
 * Holds one playlist row made of a thumbnail, a title and a selection marker. bindDataToViewHolder
 * fills the row from a StubModel, shows the marker only when the row's id matches the selected
 * stub's id, and stores the stub and its position as tags on itemView. recycleViewHolder resets
 * all of this before the row is reused.
 */
package com.sollario.peltato.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollario.peltato.R;
import com.sollario.peltato.models.StubModel;

public class PlaylistVideoVH extends BasePeltatoViewHolder {


    public TextView mTitleTV;
    public ImageView mImageView;
    public View mSelectionV;

    public PlaylistVideoVH(View convertView, View.OnClickListener listener) {
        super(convertView, listener);

        // Lookup failures are logged and leave the field null; bind and recycle check each view
        // before use.
        try{
            mTitleTV = (TextView)convertView.findViewById(R.id.layout_textview_title);
            mImageView = (ImageView)convertView.findViewById(R.id.layout_imageview);
            mSelectionV = convertView.findViewById(R.id.layout_container);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public void bindDataToViewHolder(StubModel stubModel, StubModel selectedModel, int position){
        try{
            // Thumbnail fallback: image_path, image_path_small, image_path_search, then
            // image_path_list. If all are empty, or there is no image object, the placeholder
            // drawable is set and no load starts.
            String imagePath = "";
            if(stubModel.image != null) {
                imagePath = stubModel.image.image_path;

                if(TextUtils.isEmpty(imagePath)) {
                    imagePath = stubModel.image.image_path_small;
                }

                if(TextUtils.isEmpty(imagePath)) {
                    imagePath = stubModel.image.image_path_search;
                }

                if(TextUtils.isEmpty(imagePath)) {
                    imagePath = stubModel.image.image_path_list;
                }
            }

            if(mImageView != null) {
                if(!TextUtils.isEmpty(imagePath)) {
                    loadImage(imagePath, mImageView);
                }
                else{
                    mImageView.setImageResource(R.drawable.ic_placeholder);
                }
            }

            String title = stubModel.title;
            if(mTitleTV != null) {
                // A present title also sets the view visible again, since a missing title hides it
                // and recycleViewHolder does not restore its visibility.
                if (!TextUtils.isEmpty(title)) {
                    mTitleTV.setText(title);
                    mTitleTV.setVisibility(View.VISIBLE);
                } else {
                    mTitleTV.setVisibility(View.GONE);
                }
            }

            // The marker shows only when both ids are non-empty and equal. E.g. ids 42 and 42 show
            // it, while an empty id on either side hides it, even when both are empty.
            if(mSelectionV != null) {
                boolean isEqual = false;
                if(selectedModel != null && stubModel != null) {
                    String selectedStubId = selectedModel.id;
                    String stubId = stubModel.id;

                    if(!TextUtils.isEmpty(selectedStubId) && !TextUtils.isEmpty(stubId)) {
                        isEqual = selectedStubId.equals(stubId);
                    }
                }

                if(isEqual) {
                    mSelectionV.setVisibility(View.VISIBLE);
                }
                else{
                    mSelectionV.setVisibility(View.GONE);
                }
            }

            // Keeps the stub and the given position on the row; recycleViewHolder sets both tags
            // back to null.
            itemView.setTag(R.id.tag_metaItem, stubModel);
            itemView.setTag(R.id.tag_metaPosition, position);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Resets the row: the image goes back to the placeholder, a non-empty title is cleared, the
     * marker is hidden, and both tags are nulled.
     */
    @Override
    public void recycleViewHolder() {
        try{
            if(mImageView != null) {
                mImageView.setImageDrawable(null);
                mImageView.setImageResource(R.drawable.ic_placeholder);
            }

            if(mTitleTV != null && !TextUtils.isEmpty(mTitleTV.getText())) {
                mTitleTV.setText("");
            }

            if(mSelectionV != null) {
                mSelectionV.setVisibility(View.GONE);
            }

            itemView.setTag(R.id.tag_metaItem, null);
            itemView.setTag(R.id.tag_metaPosition, null);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
