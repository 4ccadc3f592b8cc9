/*
 * Binds a SectionFrontItemModuleNew into a module header. The header shows either a logo image or
 * a text title, a background colour, and a horizontal RecyclerView of the module's stub items. The
 * constructor builds one adapter with the click listener, and each bind pushes the items, module
 * position and text colour into the adapter's fields. setupAdapterContents then runs before
 * notifyDataSetChanged. The layout's original background is kept, so binds without a background
 * colour can restore it, and recycleViewHolder empties the adapter with a null list and position
 * -1.
 */
package com.sollario.peltato.viewholder.sectionfrontnew;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.peltato.R;
import com.sollario.peltato.adapters.Adapter_BreakingNewsVideoHeader;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.navigation.ModuleModel;
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew;
import com.sollario.peltato.viewholder.BasePeltatoViewHolder;

import java.util.ArrayList;

public class BreakingNewsVideoHeaderVH extends BasePeltatoViewHolder {

    public TextView titleTV;
    public ImageView logoIV;
    public RecyclerView recyclerView;
    public Adapter_BreakingNewsVideoHeader adapter;
    /**
     * A ConstantState is kept rather than the Drawable so each restore gets its own instance from
     * newDrawable.
     */
    private Drawable.ConstantState defaultBackground;

    public BreakingNewsVideoHeaderVH(View view, View.OnClickListener mOnClickListener) {
        super(view, mOnClickListener);

        try {
            Drawable background = view.getBackground();
            defaultBackground = background != null ? background.getConstantState() : null;

            titleTV = view.findViewById(R.id.layout_textview_title);

            logoIV = view.findViewById(R.id.layout_imageview_logo);

            recyclerView = view.findViewById(R.id.layout_recyclerview);
            if (recyclerView != null) {
                Context ctxt = view.getContext();

                LinearLayoutManager llm = new LinearLayoutManager(ctxt, RecyclerView.HORIZONTAL, false);

                recyclerView.setLayoutManager(llm);

                adapter = new Adapter_BreakingNewsVideoHeader();
                adapter.mOnClickListener = mOnClickListener;
                recyclerView.setAdapter(adapter);
            }

            // The row itself gets no click listener; the listener reaches the items through the
            // adapter instead.
            view.setOnClickListener(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void bindDataToViewHolder(Object obj, int position) {
        super.bindDataToViewHolder(obj,position);
        try {

            if (obj instanceof SectionFrontItemModuleNew) {

                SectionFrontItemModuleNew sfim = (SectionFrontItemModuleNew) obj;
                ModuleModel moduleModel = sfim.moduleModel;

                // A logo wins over the title: an empty logo shows the title and hides the logo,
                // and a non-empty one does the reverse.
                if (TextUtils.isEmpty(moduleModel.logo)) {
                    if (logoIV != null) {
                        logoIV.setVisibility(View.GONE);
                    }

                    if (titleTV != null) {
                        // -999 means no colour was set
                        if (sfim.textColour != -999) {
                            titleTV.setTextColor(sfim.textColour);
                        }

                        String title = moduleModel.title;
                        // An empty title leaves the text and visibility as they were;
                        // recycleViewHolder clears the text between uses.
                        if (!TextUtils.isEmpty(title)) {
                            titleTV.setText(title);
                            titleTV.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (titleTV != null) {
                        titleTV.setVisibility(View.GONE);
                    }
                    if (logoIV != null) {
                        logoIV.setVisibility(View.VISIBLE);
                        loadImage(moduleModel.logo, logoIV);
                    }
                }

                // -999 means no background colour, and the saved original background is restored
                // then, or none if the layout had none.
                if (sfim.backgroundColour != -999) {
                    itemView.setBackgroundColor(sfim.backgroundColour);
                } else {
                    itemView.setBackground(defaultBackground != null ? defaultBackground.newDrawable() : null);
                }

                itemView.setTag(R.id.tag_metaItem, sfim);
                itemView.setTag(R.id.tag_metaPosition, position);
                // Null items leave the list as it was, while an empty list hides it.
                if (recyclerView != null && moduleModel.items != null) {
                    if (!moduleModel.items.isEmpty()) {
                        ArrayList<StubModel> stubModels = moduleModel.items;
                        int localModulePosition = sfim.modulePosition;
                        if (adapter != null) {
                            if (recyclerView.getVisibility() != View.VISIBLE) {
                                recyclerView.setVisibility(View.VISIBLE);
                            }

                            // The fields are assigned before setupAdapterContents, then the data
                            // change is announced; recycleViewHolder uses the same order.
                            adapter.mStubModels = stubModels;
                            adapter.mPosition = localModulePosition;
                            adapter.textColor = sfim.textColour;
                            adapter.setupAdapterContents();
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        if (recyclerView.getVisibility() != View.GONE) {
                            recyclerView.setVisibility(View.GONE);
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
            // The text is only reset when non-empty; the logo goes back to the placeholder
            // drawable.
            if (titleTV != null && !TextUtils.isEmpty(titleTV.getText())) {
                titleTV.setText("");
            }
            if (logoIV != null) {
                logoIV.setImageResource(R.drawable.placeholder);
            }

            if (recyclerView != null && adapter != null) {
                adapter.mStubModels = null;
                adapter.mPosition = -1;

                adapter.setupAdapterContents();
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
