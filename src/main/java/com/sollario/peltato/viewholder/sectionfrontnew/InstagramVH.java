/*
 * Shows an image for a section-front item, with a follow button that carries the stub's link. The
 * constructor finds the image, its container and the button, and hands only the button to the
 * shared listener. Bind picks an image path, loads it into the image view and tags the button with
 * the link. Recycle cancels any pending image work, restores the placeholder and clears the tags,
 * so a reused row starts from a blank state.
 */
package com.sollario.peltato.viewholder.sectionfrontnew;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.sollario.images.ImageHandler;
import com.sollario.peltato.R;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew;
import com.sollario.peltato.viewholder.BasePeltatoViewHolder;

public class InstagramVH extends BasePeltatoViewHolder {

    public View imageContainer;
    public ImageView imageView;
    public Button followButton;

    public InstagramVH(View parentView, View.OnClickListener onClickListener) {
        super(parentView, onClickListener);

        try {
            imageContainer = parentView.findViewById(R.id.layout_imageview_container);

            imageView = parentView.findViewById(R.id.layout_imageview);

            followButton = parentView.findViewById(R.id.layout_btn_follow);
            // With a null listener the button gets no click listener at all.
            if(followButton != null && onClickListener != null){
                followButton.setOnClickListener(onClickListener);
            }

            // Clears any listener on the root view, leaving the follow button as the view that
            // reports clicks.
            parentView.setOnClickListener(null);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindDataToViewHolder(Object data, int position) {
        super.bindDataToViewHolder(data, position);
        try{
            if (data instanceof SectionFrontItemModuleNew) {
                SectionFrontItemModuleNew moduleItem = (SectionFrontItemModuleNew) data;
                StubModel stubModel = moduleItem.stubModel;

                final Context ctx = itemView.getContext();

                if (stubModel != null) {
                    // Uses the same fallback order as the magazine holder: image_path, then
                    // image_path_large, then image_path_small.
                    String imageUrl = stubModel.image.image_path;

                    if (TextUtils.isEmpty(imageUrl)) {
                        imageUrl = stubModel.image.image_path_large;
                    }

                    if (TextUtils.isEmpty(imageUrl)) {
                        imageUrl = stubModel.image.image_path_small;
                    }

                    if (imageView != null) {
                        // Shows the container again before each load, because loadImage is also
                        // handed the container.
                        if(imageContainer != null && imageContainer.getVisibility() != View.VISIBLE) imageContainer.setVisibility(View.VISIBLE);
                        loadImage(imageUrl, imageView, imageContainer);
                    }

                    if(followButton != null) {
                        // Only the link is tagged, and only on the button. Bind does not tag
                        // itemView, although recycle clears its tags.
                        followButton.setTag(R.id.tag_metaItem, stubModel.link);
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void recycleViewHolder() {
        try{
            if (imageView != null) {
                ImageHandler.getInstance().cancelWork(imageView);
                imageView.setImageResource(R.drawable.placeholder);
                // Clears only the plain tag. This holder never sets a keyed tag on the image view.
                imageView.setTag(null);
            }

            if(imageContainer != null) imageContainer.setVisibility(View.VISIBLE);

            if(followButton != null){
                followButton.setTag(R.id.tag_metaItem, null);
            }
            itemView.setTag(R.id.tag_metaItem, null);
            itemView.setTag(R.id.tag_metaPosition, null);

        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
