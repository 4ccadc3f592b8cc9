/*
 * Shows popular-topic stubs in a RecyclerView as one kind of card. After the inherited binding
 * runs, each StubModel row is wrapped in a SectionFrontItemModuleNew of type ArticleSimple and
 * handed to a PopularItemVH, along with the adapter's current item count.
 */
package com.sollario.peltato.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.peltato.R;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew;
import com.sollario.peltato.viewholder.sectionfrontnew.PopularItemVH;

public class Adapter_PopularTopics extends Adapter_StubModels
{

    @Override
    public int getItemViewType(int position) {
        // Every position reports view type 0, so getLayout and getViewHolder ignore viewType and
        // every row inflates card_section_popularitem.
        return 0;
    }

    @Override
    protected int getLayout(int viewType) {
        return R.layout.card_section_popularitem;
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(View mItem, int viewType) {
        return new PopularItemVH(mItem, mOnClickListener);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder mHolder, final int position)
    {
        super.onBindViewHolder(mHolder, position);
        try {
            Object mData = mList.get(position);

            if (mHolder instanceof PopularItemVH) {
                PopularItemVH mPopularItemVH = (PopularItemVH) mHolder;

                if (mData instanceof StubModel) {
                    StubModel mStubModel = (StubModel) mData;

                    SectionFrontItemModuleNew sectionFrontItemModule = new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.ArticleSimple, mPosition, mStubModel);
                    // totalCnt is assigned before bindDataToViewHolder runs, so the count is
                    // already in place during that call.
                    mPopularItemVH.totalCnt = getItemCount();
                    mPopularItemVH.bindDataToViewHolder(sectionFrontItemModule, position);
                }
            }
        }catch (Exception e){
            // Any exception, such as a position beyond mList, is printed and dropped, and the row
            // keeps whatever the super call bound.
            e.printStackTrace();
        }
    }


}
