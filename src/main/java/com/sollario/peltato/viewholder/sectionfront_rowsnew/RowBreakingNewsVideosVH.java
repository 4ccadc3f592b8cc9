/*
 * Variant of the video row that builds its list with the breaking-news adapter and, after the
 * parent bind, tints the inherited recyclerView with the module's background colour.
 */
package com.sollario.peltato.viewholder.sectionfront_rowsnew;

import android.view.View;

import com.sollario.peltato.adapters.Adapter_BreakingNewsVideos;
import com.sollario.peltato.adapters.Adapter_Videos;
import com.sollario.peltato.utilities.modules.SectionFrontRowModule;

public class RowBreakingNewsVideosVH extends RowVideosVH {

    public RowBreakingNewsVideosVH(View itemView, View.OnClickListener clickListener,  View.OnClickListener onSaveClicked, View.OnClickListener onShareClicked) {
        super(itemView, clickListener, onSaveClicked, onShareClicked);
    }


    @Override
    public Adapter_Videos getAdapter(){
        return new Adapter_BreakingNewsVideos();
    }


    @Override
    public void bindDataToViewHolder(Object data, int position) {
        super.bindDataToViewHolder(data, position);
        try{
            if (data instanceof SectionFrontRowModule){
                SectionFrontRowModule rowModule = (SectionFrontRowModule)data;

                // -999 marks a module with no colour; the background is then left as it already
                // was, including any colour set by a previous bind.
                if (recyclerView != null && rowModule.backgroundColor != -999){
                    recyclerView.setBackgroundColor(rowModule.backgroundColor);
                }
            }
        }
        catch (Exception error){
            error.printStackTrace();
        }
    }
}
