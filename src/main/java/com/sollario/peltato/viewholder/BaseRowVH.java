/*
 * A row holder that splits a SectionRowModel across child holders: the core item goes to the main
 * holder, related content goes into an optional LinearLayout, and the grey-bar module goes to a
 * grey-bar holder. The checkRowModelContents overloads fill in missing arguments with null or an
 * empty section name, and all of them end in the six-argument form. Any other module type hides
 * and recycles the children and clears the related-content layout.
 */
package com.sollario.peltato.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.sollario.peltato.models.SectionRowModel;
import com.sollario.peltato.utilities.modules.SectionFrontRowModule;

import java.util.ArrayList;

public class BaseRowVH extends BasePeltatoViewHolder {

    public View.OnClickListener mOnSavedClicked;
    public View.OnClickListener mOnSharedClicked;

    public BaseRowVH(View itemView, View.OnClickListener listener) {
        super(itemView, listener);
        // Leaves the row container itself without a click listener.
        itemView.setOnClickListener(null);
    }

    protected void checkRowModelContents(Object module, int pageNumber, BasePeltatoViewHolder viewHolder){
        checkRowModelContents(module, pageNumber, viewHolder, null, null, "");
    }

    protected void checkRowModelContents(Object module, int pageNumber, BasePeltatoViewHolder viewHolder, String sectionName){
        checkRowModelContents(module, pageNumber, viewHolder, null, null, sectionName);
    }

    protected void checkRowModelContents(Object module, int pageNumber, BasePeltatoViewHolder viewHolder, BasePeltatoViewHolder greyBarVH){
        checkRowModelContents(module, pageNumber, viewHolder, null, greyBarVH);
    }

    protected void checkRowModelContents(Object module, int pageNumber, BasePeltatoViewHolder viewHolder, LinearLayout relatedContentStub, BasePeltatoViewHolder greyBarVH){
        checkRowModelContents(module, pageNumber, viewHolder, relatedContentStub, greyBarVH, "");
    }

    protected void checkRowModelContents(Object module, int pageNumber, BasePeltatoViewHolder viewHolder, LinearLayout relatedContentStub, BasePeltatoViewHolder greyBarVH, String sectionName){
        try {
            if(module instanceof SectionRowModel){
                SectionRowModel row = (SectionRowModel) module;
                sortViewHolderContents(viewHolder, row.coreItem, pageNumber, sectionName);

                ArrayList<Object> relatedContent = row.relatedContent;

                if(null != relatedContentStub) {
                    int visibility = View.GONE;
                    // The layout is shown only for a non-null, non-empty list, and it is filled
                    // before it becomes visible.
                    if (null != relatedContent && relatedContent.size() > 0) {
                        visibility = View.VISIBLE;
                        populateRelatedContent(relatedContent, pageNumber, relatedContentStub);
                    }

                    relatedContentStub.setVisibility(visibility);
                }

                sortViewHolderContents(greyBarVH, ((SectionRowModel) module).greyBarModule, pageNumber);
            } else {
                // -999 is never used for binding, because a null object makes
                // sortViewHolderContents hide and recycle the holder instead.
                sortViewHolderContents(viewHolder, null, -999);

                if(relatedContentStub != null){
                    relatedContentStub.removeAllViews();
                    relatedContentStub.setVisibility(View.GONE);
                }
                sortViewHolderContents(greyBarVH, null, -999);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

     protected void sortViewHolderContents(BasePeltatoViewHolder viewHolder, Object object, int position){
         sortViewHolderContents(viewHolder, object, position, "");
     }

     /**
      * Copies this row's mIsVisible to the child first, so the child's binding sees the same
      * visibility state. A non-null object shows and binds the child, and the section-aware
      * binding is used only when sectionName is non-empty. A null object hides the child and
      * recycles it, and a null holder is skipped.
      */
     protected void sortViewHolderContents(BasePeltatoViewHolder viewHolder, Object object, int position, String sectionName){
         try {
             if (viewHolder != null) {
                 viewHolder.mIsVisible = this.mIsVisible;
                 if (object != null) {
                     viewHolder.itemView.setVisibility(View.VISIBLE);
                     if(!TextUtils.isEmpty(sectionName)) {
                         viewHolder.bindDataToViewHolder(object, position, sectionName);
                     } else {
                         viewHolder.bindDataToViewHolder(object, position);
                     }
                 } else {
                     viewHolder.itemView.setVisibility(View.GONE);
                     viewHolder.recycleViewHolder();
                 }
             }
         } catch (Exception e) {
             e.printStackTrace();
         }
    }

    /**
     * Empty here, so related content is only filled by subclasses that override this method.
     */
    protected void populateRelatedContent(ArrayList<Object> relatedContent, int pageNo, LinearLayout relatedContentStub){
    }

    /**
     * Does nothing in this class; subclasses can override it to bind a SectionFrontRowModule.
     */
    public void bindDataToViewHolder(SectionFrontRowModule sectionFrontRowModule, int pageNo){
    }
}
