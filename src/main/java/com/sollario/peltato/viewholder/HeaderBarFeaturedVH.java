/*
 * Renders the header for a featured module from the ModuleModel held by a
 * SectionFrontItemModuleNew. It turns the module's colour string into one colour and uses it to
 * paint the side bar, the keyline and the title text. The title is shown in upper case. The
 * constructor removes the row's own click listener, and recycling blanks the title unless the
 * holder is marked as a related header.
 */
package com.sollario.peltato.viewholder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sollario.peltato.R;
import com.sollario.peltato.models.navigation.ModuleModel;
import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew;

import java.util.Locale;

public class HeaderBarFeaturedVH extends BasePeltatoViewHolder
{
    /**
     * When true, recycling keeps the title text instead of clearing it.
     */
    public boolean isRelatedHeader;
    public boolean isArticle;
    public View sideBarV;
    public View keyline;
    public TextView titleTV;

    public HeaderBarFeaturedVH(View v, View.OnClickListener clickListener) {
        super(v, clickListener);
        try
        {
            this.titleTV = (TextView)v.findViewById(R.id.layout_textview_title);
            this.sideBarV = v.findViewById(R.id.layout_sidebar);
            this.keyline = v.findViewById(R.id.layout_featured_keyline);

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
                ModuleModel objModule =  ((SectionFrontItemModuleNew)objParent).moduleModel;

                // Black is the fallback. A module colour without a leading hash gets one added, so
                // "ff0000" becomes "#ff0000".
                String defaultStyle = "#000000";

                //Get colour
                if(!TextUtils.isEmpty(objModule.color))
                {
                    defaultStyle = objModule.color;
                    if(!defaultStyle.startsWith("#"))
                    {
                        defaultStyle =  "#" + defaultStyle;
                    }
                }

                //Apply Side Bar
                try {
                    // isValidColor is checked first because Color.parseColor throws
                    // IllegalArgumentException on strings it cannot read. The inner try means a
                    // colour failure still lets the title step run.
                    if (PeltatoUtils.isValidColor(defaultStyle))
                    {
                        if (sideBarV != null) {
                            sideBarV.setBackgroundColor(Color.parseColor(defaultStyle));
                        }
                        if (keyline != null) {
                            keyline.setBackgroundColor(Color.parseColor(defaultStyle));
                        }
                    }
                } catch (Exception ignored) {ignored.printStackTrace();}

                //set Title
                if (titleTV != null && objModule != null)
                {
                    // An empty or missing module title clears the title view instead of leaving
                    // the previous row's text.
                    String moreTitle = "";
                    if(!TextUtils.isEmpty(objModule.title)){
                        // Locale.ENGLISH keeps the upper-casing the same whatever the device
                        // locale is; under a Turkish locale, for example, "i" would otherwise
                        // become a dotted capital.
                        moreTitle = objModule.title.toUpperCase(Locale.ENGLISH);
                    }
                    this.titleTV.setText(moreTitle);
                    // If the colour is invalid, the title keeps the text colour it already had.
                    if (PeltatoUtils.isValidColor(defaultStyle)) {
                        titleTV.setTextColor(Color.parseColor(defaultStyle));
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
            // A related header keeps its title across recycling, so its text survives until the
            // next bind overwrites it.
            if(titleTV!=null && !TextUtils.isEmpty(titleTV.getText()) && !isRelatedHeader){
                titleTV.setText("");
            }

        } catch (Exception e) { e.printStackTrace(); }
    }

}
