/*
 * Shows one promo card: a background and title colour taken from its module, plus a title,
 * description text and an image. The two constructors differ only in that one also stores an image
 * size, and both look up the views once through init. Bind fills the views from the PromoModel and
 * tags the row with that model and its position, while recycling resets nothing.
 */
package com.sollario.peltato.viewholder.sectionfrontnew;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollario.peltato.R;
import com.sollario.peltato.models.PromoModel;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.navigation.ModuleModel;
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew;
import com.sollario.peltato.viewholder.BasePeltatoViewHolder;

public class PromoVH extends BasePeltatoViewHolder {
    private TextView mTitle;
    private TextView mDescription;
    private ImageView mImageView;

    /**
     * This image resource is shown when the promo has no image URL, and it is also passed to
     * loadImage together with the URL.
     */
    private int mImageResourceId;
    /**
     * The width and height stay zero unless the second constructor supplies a size.
     */
    private int mImageWidth = 0;
    private int mImageHeight = 0;

    public PromoVH(View itemView, int imageResourceId, View.OnClickListener mOnClickListener) {
        super(itemView, mOnClickListener);
        try {
            init(itemView, imageResourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PromoVH(View itemView, int imageHeight, int imageWidth, int imageResourceId, View.OnClickListener mOnClickListener) {
        super(itemView, mOnClickListener);
        try {
            mImageHeight = imageHeight;
            mImageWidth = imageWidth;
            init(itemView, imageResourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null item view leaves all three views null, and bind then skips each of them.
     */
    private void init(View itemView, int imageResourceId) {
        mImageResourceId = imageResourceId;
        if(itemView != null){
            mImageView = itemView.findViewById(R.id.layout_imageview);
            mTitle = itemView.findViewById(R.id.layout_textview_title);
            mDescription = itemView.findViewById(R.id.layout_textview_description);
        }
    }

    @Override
    public void bindDataToViewHolder(Object item, int position){
        super.bindDataToViewHolder(item, position);
        try {
            // Binds only when the wrapper's stubModel is a PromoModel; any other item leaves the
            // views as they were.
            if(item instanceof SectionFrontItemModuleNew && ((SectionFrontItemModuleNew) item).stubModel instanceof PromoModel){
                SectionFrontItemModuleNew model = (SectionFrontItemModuleNew)item;
                ModuleModel moduleModel = model.moduleModel;

                final PromoModel promoModel = (PromoModel) model.stubModel;


                // Without a module model, neither the background colour nor the title is set, so
                // the title keeps its previous text.
                if(moduleModel != null){
                    itemView.setBackgroundColor(moduleModel.backgroundColor);

                    if(mTitle != null){
                        mTitle.setTextColor(moduleModel.titleColor);
                        mTitle.setText(promoModel.title);

                    }
                }

                if(mImageView != null){
                    // A non-empty URL goes to the base class's loadImage with the fallback
                    // resource; an empty or null URL shows that resource directly.
                    if(!TextUtils.isEmpty(promoModel.promoImage)){
                        loadImage(promoModel.promoImage, mImageView, mImageView, false, mImageResourceId);
                    }else{
                        mImageView.setImageResource(mImageResourceId);
                    }
                }
                if(mDescription != null){
                    mDescription.setTextColor(promoModel.textColor);
                    mDescription.setText(promoModel.description);
                }

                // The tag holds the PromoModel itself rather than the wrapper, stored alongside
                // the adapter position.
                itemView.setTag(R.id.tag_metaItem, promoModel);
                itemView.setTag(R.id.tag_metaPosition, position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Nothing is reset here, not even through the base class; the views keep their content until
     * the next bind overwrites them.
     */
    @Override
    public void recycleViewHolder() {

    }
}
