/*
 * Variant of the top video row that swaps in the breaking-news video adapter and rebuilds the
 * related-content list by hand. populateRelatedContent empties the given container, then inflates
 * one child view per SectionFrontItemModuleNew entry. HeaderBarRelated items get a related header,
 * and every other type gets a related article card; each is bound at once through a holder that is
 * not kept. Entries of any other class are skipped.
 */
package com.sollario.peltato.viewholder.sectionfront_rowsnew;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sollario.peltato.R;
import com.sollario.peltato.adapters.Adapter_BreakingNewsVideos;
import com.sollario.peltato.adapters.Adapter_Videos;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew;
import com.sollario.peltato.viewholder.HeaderBarVH;
import com.sollario.peltato.viewholder.sectionfrontnew.ArticleRelatedVH;

import java.util.ArrayList;

public class RowBreakingNewsVideoTopVH extends RowVideosTopVH {

    public RowBreakingNewsVideoTopVH(View itemView,  View.OnClickListener clickListener, View.OnClickListener onSaveClicked, View.OnClickListener onShareClicked) {
        super(itemView, clickListener, onSaveClicked, onShareClicked);
    }

    @Override
    protected void populateRelatedContent(ArrayList<Object> mVideoRelatedContents, int position, LinearLayout contentContainer) {

        try{
            if (contentContainer != null){
                // Clearing first means a rebind replaces the previous children instead of
                // appending to them.
                contentContainer.removeAllViews();

                Context ctx = itemView.getContext();

                int count = mVideoRelatedContents.size();

                for (int i = 0; i < count; i++){

                    Object moduleObj = mVideoRelatedContents.get(i);

                    if (moduleObj instanceof SectionFrontItemModuleNew) {

                        SectionFrontItemModuleNew module = (SectionFrontItemModuleNew) moduleObj;

                        if (module.type == PeltatoEnums.SectionFrontType.HeaderBarRelated){
                            // The view is inflated with a null parent, so the root's layout_
                            // attributes in the XML are not applied, and addView gives it the
                            // container's default layout params.
                            View headerView = LayoutInflater.from(ctx).inflate(R.layout.card_section_header_related, null);
                            contentContainer.addView(headerView);

                            HeaderBarVH headerBarVH = new HeaderBarVH(headerView, null);
                            // The flag is set before bindDataToViewHolder so that call already
                            // sees it.
                            headerBarVH.isRelatedHeader = true;
                            headerBarVH.bindDataToViewHolder(moduleObj, position);
                        }
                        else{
                            View newContentView = LayoutInflater.from(ctx).inflate(R.layout.card_section_article_related, null);
                            contentContainer.addView(newContentView);

                            // Article clicks go to the row's inherited mOnClickListener; the save
                            // and share listeners are null here.
                            ArticleRelatedVH relatedVH = new ArticleRelatedVH(newContentView, mOnClickListener, null, null);
                            relatedVH.bindDataToViewHolder(moduleObj, position);
                        }
                    }
                }
            }
        }
        catch(Exception error){
            error.printStackTrace();
        }
    }

    @Override
    protected Adapter_Videos getAdapter(){
        return new Adapter_BreakingNewsVideos();
    }
}
