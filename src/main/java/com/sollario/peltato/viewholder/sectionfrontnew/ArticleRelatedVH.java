/*
 * Binds one entry of a stub's related-media list into a row, picking the entry by the page item's
 * relatedPosition. It does not call the parent bind, so only the title, colours, gravity and view
 * tags are set here. Colours left unset fall back to black text on a white background. The view
 * tags let click handling find the related stub, its page item and its index in that list.
 */
package com.sollario.peltato.viewholder.sectionfrontnew;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.sollario.peltato.R;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.navigation.ModuleModel;
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew;
import com.sollario.utilities.Consts;

public class ArticleRelatedVH extends ArticleSimpleVH
{
    public ArticleRelatedVH(View itemView, View.OnClickListener viewClickListener, View.OnClickListener saveClickListener, View.OnClickListener shareClickListener)
    {
        super(itemView, viewClickListener, saveClickListener, shareClickListener);
    }

    /**
     * Any failure, such as relatedPosition outside the related list or a null stub, is caught and
     * printed, and the row is left as it was.
     */
    @Override
    public void bindDataToViewHolder(Object o, int position)
    {
        try
        {
            Context context = itemView.getContext();

            if(o instanceof SectionFrontItemModuleNew)
            {
                SectionFrontItemModuleNew pageItem = (SectionFrontItemModuleNew)o;
                ModuleModel module = pageItem.moduleModel;

                // The tag stored under metaPosition is this index into relatedMedia, not the
                // adapter position passed in; for a list of three with relatedPosition 2, the
                // third stub is bound and 2 is tagged.
                int articleItemIndex = pageItem.relatedPosition;
                StubModel stubModel = pageItem.stubModel.relatedMedia.get(articleItemIndex);

                if(titleTV != null)
                {
                    String title = stubModel.title;
                    titleTV.setText(title);

                    // -999 marks a colour that was not set
                    if(pageItem.textColour != -999)
                    {
                        titleTV.setTextColor(pageItem.textColour);
                    }
                    else
                    {
                        titleTV.setTextColor(Color.BLACK);
                    }

                    // Titles are centred only in portrait orientation inside a module whose name
                    // matches breaking-video-module, ignoring case; every other case resets
                    // gravity to START so a reused row does not keep centring.
                    if(module != null && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && "breaking-video-module".equalsIgnoreCase(module.module))
                    {
                        titleTV.setGravity(Gravity.CENTER_HORIZONTAL);
                    }
                    else
                    {
                        titleTV.setGravity(Gravity.START);
                    }
                }

                if(pageItem.backgroundColour != -999)
                {
                    itemView.setBackgroundColor(pageItem.backgroundColour);
                }
                else
                {
                    itemView.setBackgroundColor(Color.WHITE);
                }

                itemView.setTag(R.id.tag_metaItem, stubModel);
                itemView.setTag(R.id.tag_metaParent, pageItem);
                itemView.setTag(R.id.tag_metaPosition, articleItemIndex);
            }
            else
            {
                if (Consts.isDebug)
                    Log.e("AppCore", "Object: " + o);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void recycleViewHolder()
    {
        super.recycleViewHolder();

        try
        {
            itemView.setTag(R.id.tag_metaParent, null);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
