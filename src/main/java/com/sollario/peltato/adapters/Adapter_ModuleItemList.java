/*
 * Shows a caller-supplied list of section-front items: related header bars and headline lists. The
 * list passed to the constructor is the adapter's data source for getItemViewType,
 * onBindViewHolder and getItemCount, so rows change only through that list object. Types 1 and 2
 * get their own layouts and holders; anything else is passed to the base adapter for type, layout,
 * holder and binding.
 */
package com.sollario.peltato.adapters;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.peltato.R;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew;
import com.sollario.peltato.viewholder.HeaderBarVH;
import com.sollario.peltato.viewholder.sectionfrontnew.HeadlineListVM;

import java.util.ArrayList;

public class Adapter_ModuleItemList extends Adapter_Basic {

    Context context;
    /**
     * Replaced by the constructor argument, which must be non-null because getItemCount reads its
     * size directly.
     */
    ArrayList<Object> contentList = new ArrayList<>();

    public Adapter_ModuleItemList(Context context, ArrayList<Object> contentList) {
        this.context = context;
        this.contentList = contentList;
    }

    /**
     * Assign before rows inflate: mOnClickListener goes to headline lists and
     * onClosingClickedListener to the related header.
     */
    public View.OnClickListener mOnClickListener,onClosingClickedListener,mOnShareClicked,mOnSavedClicked;

    /**
     * HeaderBarRelated maps to 1 and HeadlineList to 2. Other items, including other section-front
     * types, take the base adapter's type.
     */
    @Override
    public int getItemViewType(int position) {
        Object item = contentList.get(position);
        if (item instanceof SectionFrontItemModuleNew) {
            SectionFrontItemModuleNew itemModuleNew = (SectionFrontItemModuleNew) item;
            if (itemModuleNew != null) {
                if (itemModuleNew.type.equals(PeltatoEnums.SectionFrontType.HeaderBarRelated)) {
                    return 1;
                }
               else  if (itemModuleNew.type.equals(PeltatoEnums.SectionFrontType.HeadlineList)) {
                    return 2;
                }
            }

        }
        return super.getItemViewType(position);
    }

    @Override
    protected int getLayout(int viewType) {
        if(viewType == 1){
            return R.layout.card_section_header_related;
        }
        else if(viewType == 2){
            return R.layout.layout_headlines_list;
        }
        return super.getLayout(viewType);
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(View view, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 2) {
            holder = new HeadlineListVM(view, mOnClickListener);
        } else if (viewType == 1) {
            // The related-header flag is set at creation, so the holder knows its variant before
            // any bind.
            holder = new HeaderBarVH(view, onClosingClickedListener);
            ((HeaderBarVH) holder).isRelatedHeader = true;
        } else {
            holder = super.getViewHolder(view, viewType);
        }
        return holder;
    }


    /**
     * Binds only when the row is a SectionFrontItemModuleNew; any other holder is bound by the
     * base adapter at the same position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        try {
            Object item = contentList.get(position);
            // Construct desired view holder
            if (holder instanceof HeadlineListVM) {
                if(item instanceof SectionFrontItemModuleNew){
                    SectionFrontItemModuleNew headBarModule = (SectionFrontItemModuleNew) item;
                    ((HeadlineListVM) holder).bindDataToViewHolder(headBarModule, position);
                }

            }
            else if (holder instanceof HeaderBarVH) {
                if(item instanceof SectionFrontItemModuleNew){
                    SectionFrontItemModuleNew headBarModule = (SectionFrontItemModuleNew) item;
                    ((HeaderBarVH) holder).bindDataToViewHolder(headBarModule, position);
                }

            }

            else {
                super.onBindViewHolder(holder, position);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Counts contentList rather than the base list, so the count matches the positions used above.
     */
    @Override
    public int getItemCount() {
        return contentList.size();
    }
}
