/*
 * Binds a section-front module header row from a SectionFrontItemModuleNew. It sets the side bar
 * colour and alignment, an upper-cased and coloured title, and an optional logo that replaces the
 * title and side bar. It also handles a school-closing button that excludes the "more" button, the
 * background colour, padding for related headers and an extra-large-tablet sponsor block. Colour
 * fields on the module use -999 to mean unset and fall back to colour resources. isRelatedHeader
 * and isArticle are public flags that change the colours, padding and recycling; recycling hides
 * both buttons and clears their tags.
 */
package com.sollario.peltato.viewholder;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sollario.peltato.R;
import com.sollario.peltato.models.AlertModel;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.navigation.ModuleModel;
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew;
import com.sollario.utilities.DeviceUtils;

import java.util.Locale;
import java.util.Objects;

public class HeaderBarVH extends BasePeltatoViewHolder
{
    public View closingButton;
    public View moreInButton;
    public ImageView moreInIV,mLogoIV;
    public TextView moreInTV,closingTV,titleTV,mSponsorTitleTv;

    public View sideBarV,sponsorContainer;
    public ImageView mSponsorLogoIv;
    public boolean isRelatedHeader;
    public boolean isArticle;

    public HeaderBarVH(View v, View.OnClickListener clickListener) {
        super(v, clickListener);
        try
        {
            this.titleTV = (TextView)v.findViewById(R.id.layout_textview_title);
            this.sideBarV = v.findViewById(R.id.layout_sidebar);
            this.mLogoIV = (ImageView)v.findViewById(R.id.layout_imageview_logo);
            this.mSponsorTitleTv = (TextView)v.findViewById(R.id.sponsor_tv);

            this.closingButton = v.findViewById(R.id.layout_btn_close);
            this.closingTV = (TextView)v.findViewById(R.id.layout_textview_close);

            this.moreInButton = v.findViewById(R.id.layout_btn_morein);
            this.moreInTV = (TextView)v.findViewById(R.id.layout_textview_morein);
            this.moreInIV = (ImageView)v.findViewById(R.id.layout_imageview_right);
            this.mSponsorLogoIv = (ImageView)v.findViewById(R.id.sponsorlogo_iv);
            this.sponsorContainer = v.findViewById(R.id.sponsor_container);

            // Both buttons report to the same listener that was passed in; the tags set on them
            // during binding carry the data each click needs.
            if(closingButton!=null){
                closingButton.setOnClickListener(clickListener);
            }
            if(moreInButton!=null){
                moreInButton.setOnClickListener(clickListener);
            }

            // The row itself is given no click listener, so only the two buttons respond to taps.
            v.setOnClickListener(null);
        }catch (Exception e){ e.printStackTrace();}
    }

    @Override
    public void bindDataToViewHolder(Object objParent, int position)
    {
        try
        {
            if(objParent instanceof SectionFrontItemModuleNew)
            {
                SectionFrontItemModuleNew objSFIMN =  ((SectionFrontItemModuleNew)objParent);
                ModuleModel objModule =  objSFIMN.moduleModel;
                AlertModel objAlert = objSFIMN.alertModel;
                String moreInTitle = objSFIMN.moreInTitle;
                StubModel sponsorModule = objSFIMN.sponsorModule;
                int orientation = itemView.getContext().getResources().getConfiguration().orientation;
                Context mContext = itemView.getContext();

                // defaultStyle is a reused scratch colour: it is reassigned before the side bar,
                // the title and the more text. It starts as the red resource for related headers
                // and the blue one otherwise.
                int defaultStyle = ContextCompat.getColor(mContext,isRelatedHeader?R.color.red_peltato_core:R.color.blue_peltato_core);

                //Apply Side Bar
                if (sideBarV != null) {
                    defaultStyle = (objSFIMN.sideBarColour!=-999) ? objSFIMN.sideBarColour : defaultStyle;
                    sideBarV.setBackgroundColor(defaultStyle);

                    // The cast needs a RelativeLayout parent. CENTER_IN_PARENT is removed when the
                    // condition fails, so a recycled row does not keep a rule added for an earlier
                    // breaking-video row.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sideBarV.getLayoutParams();
                    if(objModule!=null && orientation==Configuration.ORIENTATION_PORTRAIT && "breaking-video-module".equalsIgnoreCase(objModule.module)){
                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    }else{
                        params.removeRule(RelativeLayout.CENTER_IN_PARENT);
                    }
                }

                //set Title
                if (titleTV != null)
                {
                    // The title colour does not depend on the side bar colour: it is textColour
                    // when set, and black otherwise.
                    defaultStyle = (objSFIMN.textColour!=-999) ? objSFIMN.textColour : Color.BLACK;

                    // Breaking-video-module titles are not written here, so the view shows
                    // whatever text it already holds; recycling clears that text for non-related
                    // headers.
                    if(objModule!=null && !TextUtils.isEmpty(objModule.title)&&!"breaking-video-module".equalsIgnoreCase(objModule.module)) {
                        titleTV.setText(objModule.title.toUpperCase(Locale.ENGLISH));
                    }

                    titleTV.setTextColor(defaultStyle);

                    if(objModule != null && orientation == Configuration.ORIENTATION_PORTRAIT && "breaking-video-module".equalsIgnoreCase(objModule.module)){
                        titleTV.setGravity(Gravity.CENTER_HORIZONTAL);
                    }else{
                        titleTV.setGravity(Gravity.START);
                    }

                    //Apply larger font on Tablets for particular Titles
                    try
                    {
                        // Only headlines-list titles are resized, to 21sp on extra-large tablets
                        // and 23sp elsewhere; other modules keep the view's current size. A null
                        // module name throws inside this inner try, so the rest of the bind still
                        // runs.
                        if (objModule != null && objModule.module.equalsIgnoreCase("headlines-list"))
                        {
                            if(DeviceUtils.isXLargeTablet(mContext)){
                                titleTV.setTextSize(TypedValue.COMPLEX_UNIT_SP,21);
                            }
                            else
                            {
                                titleTV.setTextSize(TypedValue.COMPLEX_UNIT_SP,23);
                            }
                        }
                    }
                    catch(Exception e){e.printStackTrace();}
                }

                // With a logo URL, the logo replaces the title and side bar. Without one, the
                // title and side bar are shown again and the logo is hidden, which undoes a
                // previous logo row.
                if(mLogoIV!=null){
                    if(objModule!=null && !TextUtils.isEmpty(objModule.logo)) {
                        loadImage(objModule.logo,mLogoIV);
                        if(titleTV!=null){
                            titleTV.setVisibility(View.GONE);
                        }
                        if(sideBarV!=null){
                            sideBarV.setVisibility(View.GONE);
                        }
                        mLogoIV.setVisibility(View.VISIBLE);
                    }else{
                        if(titleTV!=null){
                            titleTV.setVisibility(View.VISIBLE);
                        }
                        if(sideBarV!=null){
                            sideBarV.setVisibility(View.VISIBLE);
                        }
                        mLogoIV.setVisibility(View.GONE);
                    }
                }

                // 1 while the closing button is shown, which hides the "more" button
                int closingButtonGONE = 0;
                if(closingButton!=null){
                    // The alert type is compared without regard to case. Any other alert, or no
                    // alert, hides the closing button.
                    if(objAlert!=null && objAlert.type.equalsIgnoreCase("school_closing")){
                        closingButton.setVisibility(View.VISIBLE);
                        closingButtonGONE = 1;
                    }else{
                        closingButton.setVisibility(View.GONE);
                    }

                    // The tags are written even when the button is hidden, so its tag always
                    // matches the current row's alert, which may be null, and position.
                    closingButton.setTag(R.id.tag_metaItem,objAlert);
                    closingButton.setTag(R.id.tag_metaPosition,position);
                }

                //Button
                if (moreInButton != null)
                {
                    String newTitle = "";
                    int moreButtonVisibility = View.GONE;

                    // moreInTitle is only tested here, never displayed: the label always comes
                    // from the "more" string resource, and it shows only when no closing button is
                    // shown.
                    if(!TextUtils.isEmpty(moreInTitle) && closingButtonGONE == 0)
                    {
                        newTitle = itemView.getContext().getResources().getString(R.string.more);
                        moreButtonVisibility = View.VISIBLE;
                    }

                    //Set Colours
                    defaultStyle = ContextCompat.getColor(mContext,R.color.blue_peltato_core);
                    // The more text colour is text2Colour when set; otherwise it is the blue
                    // resource.
                    defaultStyle = (objSFIMN.text2Colour!=-999) ? objSFIMN.text2Colour : defaultStyle;

                    //Set text & Colour
                    if(moreInTV!=null)
                    {
                        moreInTV.setText(newTitle);
                        moreInTV.setTextColor(defaultStyle);
                    }

                    //Apply Visibility
                    moreInButton.setVisibility(moreButtonVisibility);
                }

                // The background starts as the grey resource, or white for related headers. A set
                // backgroundColour replaces it only when the module is present and its title is
                // not exactly "Top Stories"; the match is case-sensitive and a null title counts
                // as not equal.
                int backgroundColor = ContextCompat.getColor(mContext,R.color.grey_peltato_corebg);
                if(isRelatedHeader){
                    backgroundColor = Color.WHITE;
                }
                if(objSFIMN.backgroundColour!=-999){
                    if(objModule != null){
                        if(!Objects.equals(objModule.title, "Top Stories")){
                            backgroundColor = objSFIMN.backgroundColour;
                        }
                    }
                }

                if(isRelatedHeader){
                    // The existing top and bottom padding are kept, and only the horizontal
                    // padding is replaced: basedimen_4, or basedimen_3 for articles.
                    // getDimensionPixelOffset truncates to whole pixels.
                    int padding = mContext.getResources().getDimensionPixelOffset(R.dimen.basedimen_4);
                    int paddingTop = itemView.getPaddingTop();
                    int paddingBottom = itemView.getPaddingBottom();
                    if(isArticle)padding = mContext.getResources().getDimensionPixelOffset(R.dimen.basedimen_3);
                    itemView.setPadding(padding,paddingTop,padding,paddingBottom);
                }

                //Sponsor
                if(DeviceUtils.isXLargeTablet(mContext) && sponsorContainer!=null){
                    if(mSponsorTitleTv!=null){
                        if(sponsorModule!=null && !TextUtils.isEmpty(sponsorModule.title)) {
                            mSponsorTitleTv.setText(sponsorModule.title);
                            sponsorContainer.setVisibility(View.VISIBLE);
                        }else{
                            sponsorContainer.setVisibility(View.GONE);
                        }
                    }
                    if(mSponsorLogoIv!=null){
                        if(sponsorModule!=null && !TextUtils.isEmpty(sponsorModule.image.image_path_small)) {
                            loadImage(sponsorModule.image.image_path_small, mSponsorLogoIv);
                            sponsorContainer.setVisibility(View.VISIBLE);
                        }else{
                            sponsorContainer.setVisibility(View.GONE);
                        }
                    }
                }
                // The background is applied last, once all branches above have settled its value.
                itemView.setBackgroundColor(backgroundColor);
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
            // Related headers keep their title. The closing button is hidden and its tags cleared,
            // so a recycled row cannot report a stale alert or position.
            if(titleTV!=null && !TextUtils.isEmpty(titleTV.getText()) && !isRelatedHeader){
                titleTV.setText("");
            }
            if(closingButton!=null){
                closingButton.setVisibility(View.GONE);
                closingButton.setTag(R.id.tag_metaItem,null);
                closingButton.setTag(R.id.tag_metaPosition,null);
            }
            if(moreInButton!=null){
                moreInButton.setTag(R.id.tag_metaItem,null);
                moreInButton.setVisibility(View.GONE);
            }
        } catch (Exception e) { e.printStackTrace(); }

    }
}
