/*
 * Lays out one row of up to three article cards, each followed by a grey divider, and binds them
 * from a SectionFrontRowModule. The constructor looks up fixed child layouts by id and wraps each
 * one it finds in its own holder, so a layout that lacks an id leaves that field null.
 * bindDataToViewHolder walks the module's mContentsList and passes each of the first three
 * entries, with its article holder and divider, to the inherited checkRowModelContents.
 * recycleViewHolder sends null with position -999 through the same call for every slot.
 */
package com.sollario.peltato.viewholder.sectionfront_rowsnew;

import android.view.View;

import com.sollario.peltato.R;
import com.sollario.peltato.utilities.modules.SectionFrontRowModule;
import com.sollario.peltato.viewholder.BaseRowVH;
import com.sollario.peltato.viewholder.GreyBarVH;
import com.sollario.peltato.viewholder.sectionfrontnew.ArticleVH;

import java.util.ArrayList;

public class RowArticlesVH extends BaseRowVH {

    public ArticleVH articleVH1;
    public ArticleVH articleVH2;
    public ArticleVH articleVH3;

    public GreyBarVH divider1;
    public GreyBarVH divider2;
    public GreyBarVH divider3;

    /**
     * When set before binding, this is copied into the first article holder's noImages just before
     * slot 0 is bound; the second and third holders are not given it.
     */
    public boolean noImageFirst;

    public RowArticlesVH(View itemView, View.OnClickListener clickListener, View.OnClickListener mOnSavedClicked, View.OnClickListener mOnSharedClicked) {
        super(itemView, clickListener);
        try {
            View rowItem1 = itemView.findViewById(R.id.layout_rowitem1);
            if(rowItem1 != null){
                articleVH1 = new ArticleVH(rowItem1, clickListener, mOnSavedClicked, mOnSharedClicked);
            }

            View rowItem2 = itemView.findViewById(R.id.layout_rowitem2);
            if(rowItem2 != null){
                articleVH2 = new ArticleVH(rowItem2, clickListener, mOnSavedClicked, mOnSharedClicked);
            }

            View rowItem3 = itemView.findViewById(R.id.layout_rowitem3);
            if(rowItem3 != null){
                this.articleVH3 = new ArticleVH(rowItem3, clickListener, mOnSavedClicked, mOnSharedClicked);
            }

            //Setup the dividers
            View rowDivider1 = itemView.findViewById(R.id.layout_rowdivider1);
            if(rowDivider1 != null){
                this.divider1 = new GreyBarVH(rowDivider1, null);
            }

            View rowDivider2 = itemView.findViewById(R.id.layout_rowdivider2);
            if(rowDivider2 != null){
                this.divider2 = new GreyBarVH(rowDivider2, null);
            }

            View rowDivider3 = itemView.findViewById(R.id.layout_rowdivider3);
            if(rowDivider3 != null){
                this.divider3 = new GreyBarVH(rowDivider3, null);
            }

            // These are stored only after the child holders are built, so if any lookup above
            // throws, the catch skips both assignments.
            this.mOnSavedClicked = mOnSavedClicked;
            this.mOnSharedClicked = mOnSharedClicked;
        }
        catch(Exception error){
            error.printStackTrace();
        }
    }

    @Override
    public void bindDataToViewHolder(Object data, int position) {
        super.bindDataToViewHolder(data, position);
        try {
            if (data != null && data instanceof SectionFrontRowModule) {
                SectionFrontRowModule rowModule = (SectionFrontRowModule) data;

                ArrayList<Object> mContentsList = rowModule.mContentsList;

                int dataSize = mContentsList.size();

                // A two-item list is padded to three by appending null, so the third holder and
                // divider still get a checkRowModelContents call, with null. The null goes into
                // the module's own list, so a later bind of the same module finds three entries
                // and does not pad again. Other sizes are left as they are: one item binds only
                // slot 0, and an empty list binds nothing.
                if (dataSize == 2) {
                    mContentsList.add(null);
                    dataSize = mContentsList.size();
                }

                for (int i = 0; i < dataSize; i++) {
                    Object data2 = mContentsList.get(i);
                    // Entries past index 2 have no case and are ignored.
                    switch (i) {
                        case 0:
                            articleVH1.noImages = noImageFirst;
                            checkRowModelContents(data2, position, articleVH1, divider1);
                            break;
                        case 1:
                            checkRowModelContents(data2, position, articleVH2, divider2);
                            break;
                        case 2:
                            checkRowModelContents(data2, position, articleVH3, divider3);
                            break;
                    }
                }
            }
        }
        catch(Exception error){
            error.printStackTrace();
        }
    }

    @Override
    public void recycleViewHolder() {
        super.recycleViewHolder();

        try{
            checkRowModelContents(null, -999, articleVH1, divider1);
            checkRowModelContents(null, -999, articleVH2, divider2);
            checkRowModelContents(null, -999, articleVH3, divider3);
        }
        catch(Exception error){
            error.printStackTrace();
        }
    }
}
