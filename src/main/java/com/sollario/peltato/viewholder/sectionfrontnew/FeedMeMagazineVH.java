/*
 * Binds a section-front item whose stub carries a cover image, a title and a link to a row with an
 * image, a title and a read-now button. The constructor finds the child views, sends button and
 * image clicks to the shared listener and clears the root's listener. Bind then tags the root with
 * the stub's link and tags the button and image with the whole stub, for the listener to read.
 * Recycle cancels the image load, restores the placeholder and clears those tags. Every step sits
 * in a catch that only prints the stack trace, so an exception stops the rest of that step without
 * reaching the caller.
 */
package com.sollario.peltato.viewholder.sectionfrontnew;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollario.images.ImageHandler;
import com.sollario.peltato.R;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.navigation.ModuleModel;
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew;
import com.sollario.peltato.viewholder.BasePeltatoViewHolder;

public class FeedMeMagazineVH extends BasePeltatoViewHolder{
    public View imageContainer;
    public ImageView imageView;
    public TextView magazineTitle;
    public Button readNowButton;
    public FeedMeMagazineVH(View parentView, View.OnClickListener onClickListener) {
        super(parentView, onClickListener);

        try {
            imageContainer = parentView.findViewById(R.id.layout_imageview_container);
            imageView = parentView.findViewById(R.id.layout_imageview_feedme);
            readNowButton = parentView.findViewById(R.id.layout_btn_edition);
            magazineTitle = parentView.findViewById(R.id.magazine_title);

            if(readNowButton!=null) readNowButton.setOnClickListener(onClickListener);
            if(imageView!=null) imageView.setOnClickListener(onClickListener);
            // Removes any click listener on the root, which leaves the button and the image as the
            // only views that pass clicks to onClickListener.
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
                ModuleModel moduleModel = moduleItem.moduleModel;
                StubModel stubModel = moduleItem.stubModel;

                final Context ctx = itemView.getContext();

                if (stubModel != null) {

                    itemView.setTag(R.id.tag_metaItem, stubModel.link);

                    // Takes the first non-empty path in the order image_path, image_path_large,
                    // image_path_small. For example, image_path "" and image_path_large "x" gives
                    // "x". With no image object, or with all three empty, loadImage receives an
                    // empty string.
                    String imageUrl = "";
                    if (stubModel.image != null) {
                        imageUrl = stubModel.image.image_path;

                        if (TextUtils.isEmpty(imageUrl)) {
                            imageUrl = stubModel.image.image_path_large;
                        }

                        if (TextUtils.isEmpty(imageUrl)) {
                            imageUrl = stubModel.image.image_path_small;
                        }
                    }

                    if (imageView != null) {
                        // Shows the container again before each load, because loadImage is also
                        // handed the container.
                        if(imageContainer != null && imageContainer.getVisibility() != View.VISIBLE) imageContainer.setVisibility(View.VISIBLE);
                        loadImage(imageUrl, imageView, imageContainer);
                    }

                    if(readNowButton != null) {
                        // The button and the image carry the whole stub under tag_metaItem, while
                        // the root carries only the stub's link. A click handler therefore gets a
                        // different object depending on which view was tapped.
                        readNowButton.setTag(R.id.tag_metaItem, stubModel);

                    }
                    if(imageView != null) {
                        imageView.setTag(R.id.tag_metaItem, stubModel);
                    }
                    // Always set, so an empty title replaces the text from the previously bound
                    // item, because recycleViewHolder does not clear magazineTitle.
                    if(magazineTitle != null){
                        magazineTitle.setText(stubModel.title);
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
                // The placeholder replaces the previous cover, so a reused row does not show the
                // last item's image while the next load runs. Both the plain tag and the keyed
                // tag_metaItem tag are cleared.
                imageView.setImageResource(R.drawable.placeholder);
                imageView.setTag(null);
                imageView.setTag(R.id.tag_metaItem, null);
            }

            if(imageContainer != null) imageContainer.setVisibility(View.VISIBLE);

            if(readNowButton != null){
                readNowButton.setTag(R.id.tag_metaItem, null);
            }

            // Clears the root tags; this holder's bind sets only tag_metaItem on the root.
            itemView.setTag(R.id.tag_metaItem, null);
            itemView.setTag(R.id.tag_metaPosition, null);

        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
