/*
 * Lists either section models or stubs as uniform More-in rows. Callers set mSectionModels or
 * mStubModels, plus the listener and the selected section, then call sortAdapterData to copy them
 * into mList. Every row uses view type 0, the item_morein layout and a MoreInVH, and binding
 * branches on the row's model class.
 */
package com.sollario.peltato.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.peltato.readerui.models.navigation.SectionModel;
import com.sollario.peltato.R;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.viewholder.MoreInVH;
import com.sollario.peltato.viewholder.PlaylistVideoVH;

import java.util.ArrayList;

public class Adapter_MoreIn extends Adapter_Basic {

    /**
     * Passed to each section row at bind, so it must be set before binding.
     */
    public String mSelectedSection;
    public ArrayList<SectionModel> mSectionModels;
    public ArrayList<StubModel> mStubModels;
    public View.OnClickListener mOnClickListener;

    @Override
    public int getItemViewType(int position){
        return 0;
    }

    @Override
    protected int getLayout(int viewType){
        return R.layout.item_morein;
    }

    /**
     * Starts a fresh list and copies the sections when present, otherwise the stubs; if both are
     * set, the stubs are ignored. Call it again after changing either source list.
     */
    public void sortAdapterData(){
        try {
            mList = new ArrayList();
            // Check if we have section models
            if (mSectionModels != null) {
                mList.addAll(mSectionModels);
            }else if(mStubModels!=null){
                mList.addAll(mStubModels);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 before sortAdapterData has run.
        if(mList!=null && mList.size()>0){
            return mList.size();
        }else {
            return 0;
        }
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(View view, int viewType){
        return new MoreInVH(view, mOnClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        try {
            Object item = mList.get(position);
            // Construct desired view holder
            if (holder instanceof MoreInVH) {
                MoreInVH moreInVH = (MoreInVH) holder;
                if(item instanceof SectionModel){
                    SectionModel sectionModel = (SectionModel) item;
                    // Bind data
                    moreInVH.bindDataToViewHolder(sectionModel, mSelectedSection, position);
                }else if(item instanceof StubModel){
                    // Stub rows receive an empty selected-section value in place of
                    // mSelectedSection.
                    StubModel stubModel = (StubModel) item;
                    moreInVH.bindDataToViewHolder(stubModel, "", position);
                }
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }


    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        try {
            if (holder instanceof PlaylistVideoVH) {
                ((PlaylistVideoVH) holder).recycleViewHolder();
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

}
