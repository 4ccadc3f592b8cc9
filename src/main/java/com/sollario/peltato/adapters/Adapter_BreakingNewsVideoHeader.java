/*
 * Binds stub models into top-link rows for a breaking news video header, using one layout and one
 * view holder type for every row.
 */
package com.sollario.peltato.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.peltato.R;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew;
import com.sollario.peltato.viewholder.sectionfrontnew.BreakingNewsVideoTopLinkVH;

//Provides support for the breaking news video top links
public class Adapter_BreakingNewsVideoHeader extends Adapter_StubModels {

    /**
     * Passed unchanged as the last argument of each SectionFrontItemModuleNew built during
     * binding, so callers set it before the rows are bound.
     */
    public int textColor = -999;

    /**
     * Every inflated row gets a BreakingNewsVideoTopLinkVH that shares the inherited
     * mOnClickListener.
     */
    @Override
    protected RecyclerView.ViewHolder getViewHolder(View layout, int viewType) {
        //Return reference holder
        return new BreakingNewsVideoTopLinkVH(layout, mOnClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The parent's binding runs first, and this method then adds the top-link binding on top
        // of it.
        super.onBindViewHolder(holder, position);

        try {

            // Entries that are not StubModel, and holders of other types, are left as the parent
            // bound them; exceptions, such as an out-of-range position, are only printed.
            Object o = mList.get(position);

            //Default holder
            if (holder instanceof BreakingNewsVideoTopLinkVH) {

                // totalCnt is refreshed on every bind, so the holder sees the current item count
                // at that moment.
                BreakingNewsVideoTopLinkVH viewHolder = ((BreakingNewsVideoTopLinkVH) holder);

                //If runtime type is stubmodel
                if(o instanceof StubModel){

                    //Fetch model
                    StubModel model = (StubModel) o;

                    //Encapsulate model
                    SectionFrontItemModuleNew mSectionFrontCardInfo =
                            new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.ArticleSimple, mPosition, model, -999, textColor);

                    //Notify item total
                    viewHolder.totalCnt = getItemCount();

                    //Bind
                    viewHolder.bindDataToViewHolder(mSectionFrontCardInfo, position);
                }
            }
        } catch( Exception ex){ ex.printStackTrace(); }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    protected int getLayout(int viewType) {
        return R.layout.card_section_breaking_news_video_top_link;
    }
}
