/*
 * Lists the sections of a reader edition, one text row per section. The adapter creates its own
 * inner ReaderSectionsVH with the shared click listener. Binding writes the section name and
 * stores the section and its position as view tags on the row. Recycling clears both the text and
 * the tags.
 */
package com.sollario.peltato.adapters.reader;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.peltato.R;
import com.sollario.peltato.adapters.Adapter_Basic;
import com.sollario.peltato.viewholder.BasePeltatoViewHolder;
import com.sollario.reader_sdk.component.object.content.ReaderSection;

public class Adapter_ReaderSections extends Adapter_Basic {

    /**
     * Handed to each holder when it is created. Reassigning this field later does not reach
     * holders that already exist.
     */
    public View.OnClickListener mOnClickListener;

    @Override
    protected RecyclerView.ViewHolder getViewHolder(View itemLayoutView, int viewType) {
        return new ReaderSectionsVH(itemLayoutView, mOnClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try{
            Object meta = mList.get(position);
            if (holder instanceof ReaderSectionsVH) {
                ReaderSectionsVH viewHolder = (ReaderSectionsVH) holder;
                if (meta instanceof ReaderSection) {
                    ReaderSection sectionItem = (ReaderSection) meta;
                    viewHolder.bindDataToViewHolder(sectionItem, position);
                }
            }
        }catch(Exception e){e.printStackTrace();}
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        try{
            if(holder instanceof ReaderSectionsVH){
                ReaderSectionsVH baseViewHolder = (ReaderSectionsVH)holder;
                baseViewHolder.recycleViewHolder();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayout(int viewType) {
        return R.layout.card_reader_sections;
    }

    /**
     * Declared as an inner, non-static class, so each holder keeps a reference to its enclosing
     * adapter instance.
     */
    public class ReaderSectionsVH extends BasePeltatoViewHolder {

        public TextView mTextView;

        public ReaderSectionsVH(View readerSections, View.OnClickListener listener) {
            super(readerSections, listener);

            try {
                // A layout without this id leaves mTextView null. Binding then skips the text but
                // still sets the tags.
                mTextView = (TextView) readerSections.findViewById(R.id.itemview_text);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void bindDataToViewHolder(Object meta, int position) {
            try {
                if (meta instanceof ReaderSection) {
                    ReaderSection section = (ReaderSection) meta;

                    if(mTextView != null){
                        String title = section.name;
                        mTextView.setText(title);
                    }
                    
                    // These tags let a click handler read the bound section and its index back
                    // from the clicked row.
                    itemView.setTag(R.id.tag_metaItem, section);
                    itemView.setTag(R.id.tag_metaPosition, position);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void recycleViewHolder() {
            try {

                // Clears the text only when some is present. The tags are nulled as well, so a
                // recycled row carries no stale section or position.
                if(mTextView != null && !TextUtils.isEmpty(mTextView.getText().toString())){
                    mTextView.setText("");
                }

                itemView.setTag(R.id.tag_metaItem, null);
                itemView.setTag(R.id.tag_metaPosition, null);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
