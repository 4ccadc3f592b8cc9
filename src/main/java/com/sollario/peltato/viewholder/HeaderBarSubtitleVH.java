/*
 * Adds a subtitle line, an optional title icon and, on extra-large tablets, a sponsor title and
 * logo to HeaderBarVH's header binding. bindDataToViewHolder runs the parent bind first. It then
 * works out the title, subtitle and visibilities in locals and applies them together, so each bind
 * replaces whatever the previous item left. Icon mode moves the module title into the subtitle
 * slot. Recycling clears the subtitle after the parent reset.
 */
package com.sollario.peltato.viewholder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollario.peltato.R;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.navigation.ModuleModel;
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew;
import com.sollario.utilities.DeviceUtils;

public class HeaderBarSubtitleVH extends HeaderBarVH
{
    public TextView subTitleTV;
    public View titleDividerV;

    public ImageView titleIconIV;
    /**
     * These two fields hide HeaderBarVH's fields of the same names. Both constructors look them up
     * by the same IDs, so the parent and child fields point at the same views.
     */
    public ImageView mSponsorLogoIv;
    public TextView mSponsorTitleTv;
    public StubModel sponsorModule;

    public HeaderBarSubtitleVH(View v, View.OnClickListener clickListener) {
        super(v, clickListener);
        try
        {
            this.subTitleTV = (TextView)v.findViewById(R.id.layout_textview_subtitle);
            this.titleIconIV = (ImageView)v.findViewById(R.id.layout_imageview_texticon);
            this.titleDividerV = v.findViewById(R.id.layout_divider);
            this.mSponsorLogoIv = (ImageView) v.findViewById(R.id.sponsorlogo_iv);
            this.mSponsorTitleTv = (TextView) v.findViewById(R.id.sponsor_tv);
        }catch (Exception e){ e.printStackTrace();}
    }

    @Override
    public void bindDataToViewHolder(Object objParent, int position)
    {
        // The parent bind runs first and sets the side bar, the buttons, the background and an
        // upper-cased title. The steps below then replace the title text and its visibility with
        // this class's values.
        super.bindDataToViewHolder(objParent, position);
        try
        {
            if(objParent instanceof SectionFrontItemModuleNew)
            {
                SectionFrontItemModuleNew objSFINM = (SectionFrontItemModuleNew)objParent;
                ModuleModel objModule =  objSFINM.moduleModel;

                boolean usesIcon = objSFINM.usesIcon;

                StubModel sponsorModule = objSFINM.sponsorModule;

                String newTitle = "";
                String newSubTitle = "";

                int newTitleVisibility = View.GONE;
                int newIconVisibility = View.GONE;
                int newDividerVisibility = View.GONE;

                if(titleTV != null && titleIconIV != null)
                {
                    // -999 means no drawable was chosen, so the icon image is set only in icon
                    // mode; otherwise the view keeps its old drawable and is just hidden.
                    int newImageResource = -999;

                    if (usesIcon)
                    {
                        // With an icon, the module title is shown in the subtitle slot
                        newImageResource = R.drawable.ic_feedme_title;
                        if (!TextUtils.isEmpty(objModule.title)) newSubTitle = objModule.title;

                        newTitleVisibility = View.GONE;
                        newIconVisibility = View.VISIBLE;
                    }
                    else
                    {
                        // Without an icon, the title and subtitle go to their own views. The title
                        // here is not upper-cased, so it replaces the parent's upper-case text
                        // with the module's own casing.
                        if (!TextUtils.isEmpty(objModule.title)) newTitle = objModule.title;
                        if (!TextUtils.isEmpty(objModule.subtitle)) newSubTitle = objModule.subtitle;

                        newTitleVisibility = View.VISIBLE;
                        newIconVisibility = View.GONE;
                    }

                    //Set values on UI
                    this.titleTV.setText(newTitle);
                    this.titleTV.setVisibility(newTitleVisibility);

                    if (newImageResource != -999) titleIconIV.setImageResource(newImageResource);
                    titleIconIV.setVisibility(newIconVisibility);
                }

                //Set SubTitle
                if(subTitleTV!=null && titleDividerV != null)
                {
                    // The divider and the subtitle share one visibility: both show only when the
                    // computed subtitle is non-empty. For example, icon mode with the title "News"
                    // shows the divider and puts "News" in the subtitle slot.
                    newDividerVisibility = (!TextUtils.isEmpty(newSubTitle)) ? View.VISIBLE : View.GONE;
                    int newTextColour = Color.BLACK;

                    //Get text Colour
                    if (objSFINM.textColour != -999) newTextColour = objSFINM.textColour;

                    //Apply UI Values
                    titleDividerV.setVisibility(newDividerVisibility);
                    this.subTitleTV.setText(newSubTitle);
                    this.subTitleTV.setTextColor(newTextColour);
                    this.subTitleTV.setVisibility(newDividerVisibility);
                }

                //Pass in Tag
                if(moreInButton!=null){
                    // The more button's tag holds the module only when the module has a morelink;
                    // otherwise the tag is null, so a click handler reading it gets no module.
                    moreInButton.setTag(R.id.tag_metaItem,(TextUtils.isEmpty(objModule.morelink)) ? null : objModule);
                }

                // The sponsor views are handled only on extra-large tablets; on other devices they
                // keep the visibility they already have.
                if(DeviceUtils.isXLargeTablet(itemView.getContext())){
                    if(mSponsorTitleTv!=null){
                        if(sponsorModule!=null && !TextUtils.isEmpty(sponsorModule.title)) {
                            // The sponsor title uses the same text-colour fallback as the
                            // subtitle, black when the colour is -999.
                            int titleColor = objSFINM.textColour != -999 ? objSFINM.textColour : Color.BLACK;
                            mSponsorTitleTv.setText(sponsorModule.title);
                            mSponsorTitleTv.setTextColor(titleColor);
                            mSponsorTitleTv.setVisibility(View.VISIBLE);
                        }else{
                            mSponsorTitleTv.setVisibility(View.GONE);
                        }
                    }
                    if(mSponsorLogoIv!=null){
                        // A sponsor module here must carry a non-null image object; if it is null,
                        // reading the path throws and the catch ends the bind with the logo
                        // unchanged.
                        if(sponsorModule!=null && !TextUtils.isEmpty(sponsorModule.image.image_path_small)) {
                            loadImage(sponsorModule.image.image_path_small, mSponsorLogoIv);
                            mSponsorLogoIv.setVisibility(View.VISIBLE);
                        }else{
                            mSponsorLogoIv.setVisibility(View.GONE);
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void recycleViewHolder()
    {
        super.recycleViewHolder();
        try
        {
            // Only the subtitle is cleared here; the parent's recycle has already dealt with the
            // title and the buttons.
            if(subTitleTV!=null && !TextUtils.isEmpty(subTitleTV.getText())){
                subTitleTV.setText("");
            }

        } catch (Exception e) { e.printStackTrace(); }
    }

}
