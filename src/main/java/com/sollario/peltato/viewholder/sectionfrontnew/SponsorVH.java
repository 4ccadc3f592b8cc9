/*
 * Binds a sponsor row from a SectionFrontItemModuleNew. The stub's title goes into a text view and
 * the stub's small image path into a logo image view, and the module's text and background colours
 * are applied when they are set. Views are looked up once in the constructor and may be null, so
 * each use checks for null. Each method wraps its work in a catch that only prints the stack
 * trace, so a failure part way through leaves the row partly bound.
 */
package com.sollario.peltato.viewholder.sectionfrontnew;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollario.peltato.R;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew;
import com.sollario.peltato.viewholder.BasePeltatoViewHolder;

public class SponsorVH extends BasePeltatoViewHolder {

    private ImageView mSponsorByIv;
    private TextView mSponsorByTv;

    public SponsorVH(View itemView, View.OnClickListener onClickItemListener) {
        super(itemView, onClickItemListener);
        try {
            //Find views...

            mSponsorByIv = (ImageView) itemView.findViewById(R.id.sponsorlogo_iv);
            mSponsorByTv = (TextView) itemView.findViewById(R.id.sponsor_tv);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindDataToViewHolder(Object object, int position) {
        super.bindDataToViewHolder(object, position);
        try {
            itemView.getContext();

            if (object instanceof SectionFrontItemModuleNew) {
                // A module whose stubModel is null makes the title check below throw, and the
                // catch then leaves every view as the previous bind left it.
                SectionFrontItemModuleNew moduleNew = (SectionFrontItemModuleNew) object;
                StubModel stubModel = moduleNew.stubModel;
                int backgroundColour = moduleNew.backgroundColour;
                int textColour = moduleNew.textColour;

                // An empty title clears the text view and leaves its colour as it was.
                if(mSponsorByTv != null && !TextUtils.isEmpty(stubModel.title)) {
                    mSponsorByTv.setText(stubModel.title);
                    // With the unset value, the text keeps whatever colour a previous bind gave
                    // it.
                    if (textColour != -999) {
                        mSponsorByTv.setTextColor(textColour);
                    }
                } else if (mSponsorByTv != null) {
                    mSponsorByTv.setText("");
                }

                // A missing image object is treated as having no logo.
                String imageUrl = stubModel.image != null ? stubModel.image.image_path_small : null;
                if(!TextUtils.isEmpty(imageUrl) && mSponsorByIv != null) {
                    Log.e("devlog", "sponsored url: " + imageUrl);
                    // The logo path goes to the base holder's loadImage, with this view as the
                    // target.
                    loadImage(imageUrl, mSponsorByIv);
                } else if (mSponsorByIv != null) {
                    mSponsorByIv.setImageDrawable(null);
                }

                // Colours are skipped when they hold the -999 unset value that
                // the other holders use.
                if (backgroundColour != -999) {
                    itemView.setBackgroundColor(backgroundColour);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void recycleViewHolder() {
        super.recycleViewHolder();
        try {
            // Drops the tag_metaParent value so it does not stay on the recycled row.
            itemView.setTag(R.id.tag_metaParent, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
