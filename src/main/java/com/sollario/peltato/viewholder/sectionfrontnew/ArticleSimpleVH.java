/*
 * Binds a section-front page item into a simple article row with a title, an optional time label
 * and save and share buttons, and clears that state again on recycle. The constructor looks up the
 * views once and wires the click listeners. Bind resolves the stub to show through getStubModel,
 * which for related-featured items swaps in one related stub. Colours of -999 count as unset. Each
 * bound view gets metaItem and metaPosition tags so the shared click listeners can find the stub
 * and position, and recycle clears them along with text and selection.
 */
package com.sollario.peltato.viewholder.sectionfrontnew;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.sollario.peltato.R;
import com.sollario.peltato.components.CheckBookmarks;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.navigation.ModuleModel;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew;
import com.sollario.peltato.viewholder.BasePeltatoViewHolder;
import com.sollario.utilities.Consts;

import java.util.Locale;

public class ArticleSimpleVH extends BasePeltatoViewHolder
{
    /**
     * Any of the four views may be null when the inflated layout lacks its id; every use checks
     * for null first.
     */
    public TextView titleTV;
    public TextView timeTV;
    public ImageView saveBtn;
    public ImageView shareBtn;

    public ArticleSimpleVH(View itemView, View.OnClickListener viewClickListener, View.OnClickListener saveClickListener, View.OnClickListener shareClickListener)
    {
        super(itemView, viewClickListener);

        try
        {
            titleTV = itemView.findViewById(R.id.layout_textview_title);
            timeTV = itemView.findViewById(R.id.layout_textview_time);
            saveBtn = itemView.findViewById(R.id.layout_btn_save);
            // A listener is attached only when both the button and the listener exist, so callers
            // may pass null to leave a button without a handler.
            if(saveBtn != null && saveClickListener != null)
            {
                saveBtn.setOnClickListener(saveClickListener);
            }
            shareBtn = itemView.findViewById(R.id.layout_btn_share);
            if(shareBtn != null && shareClickListener != null)
            {
                shareBtn.setOnClickListener(shareClickListener);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void bindDataToViewHolder(Object o, int position)
    {
        // The base bind runs first, so the values set below are the last ones applied in this
        // call.
        super.bindDataToViewHolder(o, position);

        try
        {
            if(o instanceof SectionFrontItemModuleNew)
            {
                SectionFrontItemModuleNew pageItem = (SectionFrontItemModuleNew)o;
                ModuleModel module = pageItem.moduleModel;
                StubModel stubModel = getStubModel(pageItem);

                CheckBookmarks check = null;
                Typeface font = pageItem.typeface;
                int textColour = pageItem.textColour;
                Context context = itemView.getContext();
                if(titleTV != null)
                {
                    // Non-breaking spaces (U+00A0) become ordinary spaces so the title can wrap at
                    // them.
                    String title = stubModel.title.replaceAll("\\u00A0",  " ");

                    titleTV.setText(title);

                    // With no typeface on the page item, the bundled lato_blackregular font is
                    // used.
                    if(font == null)
                    {
                        font = ResourcesCompat.getFont(itemView.getContext(), R.font.lato_blackregular);
                    }

                    // This compares object references, so setTypeface is skipped only when the
                    // very same Typeface instance is already on the view.
                    if(titleTV.getTypeface() != font)
                    {
                        titleTV.setTypeface(font);
                    }

                    // -999 marks a colour that was not set
                    if(textColour != -999)
                    {
                        titleTV.setTextColor(textColour);
                    }

                    if(module != null && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && "breaking-video-module".equalsIgnoreCase(module.module))
                    {
                        titleTV.setGravity(Gravity.CENTER_HORIZONTAL);
                    }
                    else
                    {
                        titleTV.setGravity(Gravity.START);
                    }
                }

                if(timeTV != null)
                {
                    String timeText = "";
                    // An empty or null time hides the label with GONE and writes an empty string,
                    // so no earlier time stays on screen; shown times are upper-cased with the
                    // English locale so the result does not depend on the device locale.
                    int timeVis = View.GONE;
                    if(!TextUtils.isEmpty(stubModel.time))
                    {
                        timeVis = View.VISIBLE;
                        timeText = stubModel.time;
                    }

                    timeTV.setText(timeText.toUpperCase(Locale.ENGLISH));
                    timeTV.setVisibility(timeVis);

                    // Unlike ArticleRelatedVH, an unset colour here leaves the colour the view
                    // already has rather than resetting it.
                    if(textColour != -999)
                    {
                        timeTV.setTextColor(textColour);
                    }
                }

                if(saveBtn != null)
                {
                    check = new CheckBookmarks(context);
                    check.imageView = saveBtn;
                    check.stubModel = stubModel;
                    check.execute();

                    // The buttons carry the stub and the adapter position so the shared save and
                    // share listeners can tell which article was tapped.
                    saveBtn.setTag(R.id.tag_metaItem, stubModel);
                    saveBtn.setTag(R.id.tag_metaPosition, position);
                }

                if(shareBtn != null)
                {
                    shareBtn.setTag(R.id.tag_metaItem, stubModel);
                    shareBtn.setTag(R.id.tag_metaPosition, position);
                }

                if(pageItem.backgroundColour != -999)
                {
                    itemView.setBackgroundColor(pageItem.backgroundColour);
                }

                // The row is tagged with the whole page item, not the stub; ArticleRelatedVH
                // stores the stub instead.
                itemView.setTag(R.id.tag_metaItem, pageItem);
                itemView.setTag(R.id.tag_metaPosition, position);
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

    /**
     * Returns the page item's own stub unless the item is ArticleRelatedFeatured and
     * relatedPosition is below the related list's size. In that case it returns that related stub
     * and, as a side effect, tags the row with the page item as metaParent. For a list of three,
     * position 1 gives the second related stub and position 3 gives the parent stub. A null type
     * or a negative position throws inside the try, and the parent stub is returned.
     */
    public StubModel getStubModel(SectionFrontItemModuleNew pageItem)
    {
        StubModel stubModel = pageItem.stubModel;

        try
        {
            if(pageItem.type.equals(PeltatoEnums.SectionFrontType.ArticleRelatedFeatured) && stubModel != null && stubModel.relatedMedia != null && stubModel.relatedMedia.size() > 0 && pageItem.relatedPosition < stubModel.relatedMedia.size())
            {
                stubModel = stubModel.relatedMedia.get(pageItem.relatedPosition);
                itemView.setTag(R.id.tag_metaParent, pageItem);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return stubModel;
    }

    @Override
    public void recycleViewHolder()
    {
        super.recycleViewHolder();

        try
        {
            if(saveBtn != null)
            {
                // Deselecting the save button and clearing its tags keeps a reused row from
                // showing the previous article's bookmark state or targeting it.
                saveBtn.setSelected(false);
                saveBtn.setTag(R.id.tag_metaItem, null);
                saveBtn.setTag(R.id.tag_metaPosition, null);
            }

            if(shareBtn != null)
            {
                shareBtn.setTag(R.id.tag_metaItem, null);
                shareBtn.setTag(R.id.tag_metaPosition, null);
            }

            if(titleTV != null)
            {
                if(!TextUtils.isEmpty(titleTV.getText()))
                {
                    titleTV.setText("");
                }
            }

            if(timeTV != null)
            {
                if(!TextUtils.isEmpty(timeTV.getText()))
                {
                    timeTV.setText("");
                }
            }

            itemView.setTag(R.id.tag_metaItem, null);

            itemView.setTag(R.id.tag_metaPosition, null);

            itemView.setTag(R.id.tag_metaParent, null);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
