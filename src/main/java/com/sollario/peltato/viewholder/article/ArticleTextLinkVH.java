/*
 * Renders a linked-article row: the body model's title is prefixed with "Read: " and styled
 * through colourSpanSet, and its caption appears beneath it, with each view hidden when its text
 * is empty. Text sizes are fixed once in the constructor from integer resources. Each bind tags
 * the row with the body model and position, and recycleViewHolder blanks both texts after the base
 * reset. Every method swallows exceptions after printing them.
 */
package com.sollario.peltato.viewholder.article;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sollario.peltato.MyApplication;
import com.sollario.peltato.R;
import com.sollario.peltato.models.ArticleBodyModel;
import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.peltato.utilities.modules.ArticleItemModule;

public class ArticleTextLinkVH extends ArticleBaseVH {


    public View borderV;
    public TextView titleTV, captionTV;

    public ArticleTextLinkVH(View view, View.OnClickListener viewClickListener) {
        super(view, viewClickListener);
        try {
            borderV = view.findViewById(R.id.layout_greyvertical);
            titleTV = (TextView) view.findViewById(R.id.layout_textview_title);
            captionTV = (TextView) view.findViewById(R.id.layout_textview_description);
            Context context = view.getContext();
            // Sizes are applied once here, not on each bind, so every reuse of the holder keeps
            // them.
            setUserTextSize(titleTV, context.getResources().getInteger(R.integer.article_textsize_subheading));
            setUserTextSize(captionTV, context.getResources().getInteger(R.integer.article_textsize_content));
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void bindDataToViewHolder(Object item, int position, MyApplication.StubOrigin type) {
        try {
            // Check Object Class
            if(item instanceof ArticleItemModule) {
                // Get Article Item Module
                ArticleItemModule articleItemModule = (ArticleItemModule) item;
                // Get ArticleBodyModel
                ArticleBodyModel articleBodyModel = articleItemModule.articleBodyModel;

                // Set Title of the Article
                if(titleTV != null) {
                    // A null articleBodyModel throws here, and the catch ends the bind before any
                    // tags are written.
                    if(!TextUtils.isEmpty(articleBodyModel.title)){

                        // For example, the title "Budget passes" becomes the text "Read: Budget
                        // passes" before colourSpanSet styles it.
                        titleTV.setText(PeltatoUtils.colourSpanSet(myApplication, 5,  "Read: " + articleBodyModel.title));
                        titleTV.setVisibility(View.VISIBLE);
                    }
                    else {
                        // Hiding keeps the old title text; recycleViewHolder is what clears it.
                        titleTV.setVisibility(View.GONE);
                    }

                }
                // Set captional data
                if(captionTV != null){
                    if(!TextUtils.isEmpty(articleBodyModel.caption)){
                        captionTV.setText(articleBodyModel.caption);
                        captionTV.setVisibility(View.VISIBLE);
                    }
                    else {
                        // Unlike the title, the caption is also cleared when hidden.
                        captionTV.setText("");
                        captionTV.setVisibility(View.GONE);
                    }
                }
                // Set Tag Data
                itemView.setTag(R.id.tag_metaItem, articleItemModule.articleBodyModel);
                // The position tag is overwritten on every successful bind, keeping it in step
                // with the row the holder currently shows.
                itemView.setTag(R.id.tag_metaPosition, position);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void recycleViewHolder() {
        super.recycleViewHolder();
        try {
            if(titleTV != null && !TextUtils.isEmpty(titleTV.getText()))
                titleTV.setText("");

            if(captionTV != null && !TextUtils.isEmpty(captionTV.getText()))
                captionTV.setText("");

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
