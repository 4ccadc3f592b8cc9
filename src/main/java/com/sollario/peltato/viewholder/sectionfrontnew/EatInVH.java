/*
 * A RecyclerView holder for one section-front module: its title above one story's headline and
 * image. The constructor finds the views and puts the given click listener on the whole item.
 * bindDataToViewHolder fills the views and stores the story and its position as view tags, which
 * recycleViewHolder clears again. Both the constructor and bind catch and print any exception, so
 * a missing view or bad model leaves the card partly filled instead of ending the list's layout.
 */
package com.sollario.peltato.viewholder.sectionfrontnew;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollario.peltato.R;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew;
import com.sollario.peltato.viewholder.BasePeltatoViewHolder;

/**
 * Eat-in card: the module's title over one story's image and headline. A tap goes to the listener with the
 * story and its position as tags, as on the other cards.
 */
public class EatInVH extends BasePeltatoViewHolder {
    public TextView titleTV;
    public TextView headlineTV;
    public ImageView imageIV;

    public EatInVH(View itemView, View.OnClickListener mOnClickListener) {
        super(itemView, mOnClickListener);
        try {
            titleTV = itemView.findViewById(R.id.layout_textview_title);
            headlineTV = itemView.findViewById(R.id.layout_textview_headline);
            imageIV = itemView.findViewById(R.id.layout_imageview);
            // The whole card is the tap target, and the tags set in bindDataToViewHolder travel
            // with the tapped view.
            itemView.setOnClickListener(mOnClickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindDataToViewHolder(Object item, int position) {
        super.bindDataToViewHolder(item, position);
        try {
            // Items of any other type leave the views and tags as an earlier bind left them.
            if (item instanceof SectionFrontItemModuleNew) {
                SectionFrontItemModuleNew model = (SectionFrontItemModuleNew) item;
                StubModel stub = model.stubModel;
                // A missing module title clears the text, so a reused card shows no stale title.
                if (titleTV != null) titleTV.setText(model.moduleTitle != null ? model.moduleTitle : "");
                if (stub != null) {
                    if (headlineTV != null) headlineTV.setText(stub.title);
                    if (imageIV != null && stub.image != null) loadImage(stub.image.image_path, imageIV);
                }
                // The tags are set even when there is no story, so a tap then carries a null story
                // tag alongside the position.
                itemView.setTag(R.id.tag_metaItem, stub);
                itemView.setTag(R.id.tag_metaPosition, position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void recycleViewHolder() {
        super.recycleViewHolder();
        itemView.setTag(R.id.tag_metaItem, null);
        itemView.setTag(R.id.tag_metaPosition, null);
    }
}
