/*
 * Shows a module of popular topics as a titled, horizontally scrolling list nested inside one row
 * of the outer list. The constructor sets up a horizontal layout manager and a single
 * Adapter_PopularTopics that holds the row's click listener, and that adapter is reused for the
 * life of the holder. Each bind pushes the module's item list and position into the adapter and
 * refreshes it. Recycling empties the adapter and the title, so a reused row starts blank.
 */
package com.sollario.peltato.viewholder.sectionfrontnew;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.peltato.R;
import com.sollario.peltato.adapters.Adapter_PopularTopics;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.navigation.ModuleModel;
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew;
import com.sollario.peltato.viewholder.BasePeltatoViewHolder;

import java.util.ArrayList;

public class PopularTopicVH extends BasePeltatoViewHolder {
    public TextView titleTV;
    public RecyclerView recyclerView;
    public Adapter_PopularTopics adapter;


    public PopularTopicVH(View itemView, View.OnClickListener mOnClickListener) {
        super(itemView, mOnClickListener);
        try {
            titleTV = itemView.findViewById(R.id.layout_textview_title);

            recyclerView = itemView.findViewById(R.id.layout_recyclerview);
            // The list and adapter are set up only when the layout has the list view; otherwise
            // adapter stays null, and bind and recycle both skip the list.
            if(recyclerView != null){
                Context context = itemView.getContext();
                LinearLayoutManager llmLatest = new LinearLayoutManager(
                        context, LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(llmLatest);

                adapter = new Adapter_PopularTopics();
                // Taps on items inside the nested list go to the same listener the outer row was
                // given.
                adapter.mOnClickListener = mOnClickListener;
                recyclerView.setAdapter(adapter);
            }

            // Removes any click listener from the row view itself, so only the nested items react
            // to taps.
            itemView.setOnClickListener(null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindDataToViewHolder(Object item, int position){
        super.bindDataToViewHolder(item, position);
        try {
            if(item instanceof SectionFrontItemModuleNew){
                SectionFrontItemModuleNew model = (SectionFrontItemModuleNew)item;


                ModuleModel moduleModel = model.moduleModel;

                if(titleTV != null ){
                    String title = moduleModel.title;
                    // An empty or null title leaves the text view unchanged; recycling blanks it
                    // first, so a reused row then shows no title.
                    if(!TextUtils.isEmpty(title)){
                        titleTV.setText(title);
                    }
                }

                if(recyclerView != null ){
                    // With a null item list the adapter keeps what it held, which after recycling
                    // is nothing.
                    if(moduleModel.items != null){
                        ArrayList<StubModel> items = moduleModel.items;
                        int modulePosition = model.modulePosition;

                        if(adapter != null){
                            // Both fields are assigned before setupAdapterContents runs, so it
                            // sees the new list and position; notifyDataSetChanged then redraws
                            // every nested item.
                            adapter.mStubModels = items;
                            adapter.mPosition = modulePosition;
                            adapter.setupAdapterContents();
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    @Override
    public void recycleViewHolder() {
        super.recycleViewHolder();
        try {
            if(titleTV != null){
                // Skips setText when the title is already empty.
                if(!TextUtils.isEmpty(titleTV.getText())) {
                    titleTV.setText("");
                }
            }

            if(recyclerView != null ){
                if(adapter != null){
                    adapter.mStubModels = null;
                    // With a null list and position -1, the rebuilt adapter shows nothing until
                    // the next bind supplies new values.
                    adapter.mPosition = -1;
                    adapter.setupAdapterContents();
                    adapter.notifyDataSetChanged();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
