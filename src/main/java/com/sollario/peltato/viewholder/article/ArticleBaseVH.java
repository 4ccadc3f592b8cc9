/*
 * Base for article row holders. It adds an empty bindDataToViewHolder for subclasses to override,
 * maps an item's origin to a tracking source, and clears the item and position tags on recycle.
 */
package com.sollario.peltato.viewholder.article;

import android.view.View;

import com.sollario.peltato.MyApplication;
import com.sollario.peltato.R;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.viewholder.BasePeltatoViewHolder;

public class ArticleBaseVH extends BasePeltatoViewHolder {

    public String mStubModuleOrigin;

    public ArticleBaseVH(View view, View.OnClickListener onArticleClickListener) {
        super(view, onArticleClickListener);
    }

    /**
     * Reader maps to Reader, ReaderArticle maps to StoryWindow, and null or any other origin maps
     * to App; null is returned only if the mapping throws.
     */
    protected PeltatoEnums.OmnitureSource getOmnitureSource(MyApplication.StubOrigin metaMetaSource) {
        PeltatoEnums.OmnitureSource omnitureSource = null;
        try {
            omnitureSource = PeltatoEnums.OmnitureSource.App;
            if (metaMetaSource != null) {
                if (metaMetaSource == MyApplication.StubOrigin.Reader) {
                    omnitureSource = PeltatoEnums.OmnitureSource.Reader;
                } else if (metaMetaSource == MyApplication.StubOrigin.ReaderArticle) {
                    omnitureSource = PeltatoEnums.OmnitureSource.StoryWindow;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            omnitureSource = null;
        }

        return omnitureSource;
    }

    /**
     * Does nothing here; ArticleAnimationVH and ArticleAudioVH override it.
     */
    public void bindDataToViewHolder(Object data, int position, MyApplication.StubOrigin stubModuleOrigin) {

    }

    @Override
    public void recycleViewHolder() {
        super.recycleViewHolder();
        try {
            // Clears tags that subclasses set while binding, after the superclass's own recycling.
            itemView.setTag(R.id.tag_metaItem, null);
            itemView.setTag(R.id.tag_metaPosition, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
