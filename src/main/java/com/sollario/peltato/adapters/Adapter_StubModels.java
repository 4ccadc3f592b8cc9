/*
 * Abstract base for adapters that show a list of StubModel items. setupAdapterContents copies
 * mStubModels into a new mList, every position reports view type 0, and recycled
 * BasePeltatoViewHolder instances are reset through recycleViewHolder. Subclasses supply the
 * layouts, holders and binding.
 */
package com.sollario.peltato.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.viewholder.BasePeltatoViewHolder;

import java.util.ArrayList;

public abstract class Adapter_StubModels extends Adapter_Basic {

    public ArrayList<StubModel> mStubModels;
    public View.OnClickListener mOnClickListener;
    public int mPosition;


    public void setupAdapterContents(){
        try{
            mList = new ArrayList<>();
            // A null mStubModels gives an empty list; calling this again discards the previous
            // contents.
            if(mStubModels!=null){
                mList.addAll(mStubModels);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        try{
            if(holder instanceof BasePeltatoViewHolder){
                ((BasePeltatoViewHolder)holder).recycleViewHolder();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
