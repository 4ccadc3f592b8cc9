/*
 * Shows one paragraph of article body text and picks its size and bold styling from heading tags
 * in the text or from the body model's type. Bulleted paragraphs are indented, and the result goes
 * through noUnderline with link taps enabled. Unlike the constructor and recycleViewHolder,
 * bindDataToViewHolder has no catch, so any exception it hits reaches the caller.
 */
package com.sollario.peltato.viewholder.article;

import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.sollario.peltato.MyApplication;
import com.sollario.peltato.R;
import com.sollario.peltato.models.ArticleBodyModel;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.peltato.utilities.modules.ArticleItemModule;

public class ArticleTextVH extends ArticleBaseVH {
    public TextView mTextView;


    public ArticleTextVH(View view, View.OnClickListener viewClickListener) {
        super(view, viewClickListener);
        try {
            mTextView = (TextView) view.findViewById(R.id.article_text);

            if(mOnClickListener != null)
                view.setOnClickListener(mOnClickListener);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void bindDataToViewHolder(Object item, int position, MyApplication.StubOrigin type) {
        // Get Stub Model reference
        StubModel stubModel = null;
        // Check Object Class
        if(item instanceof ArticleItemModule) {
            ArticleItemModule articleItemModule = (ArticleItemModule) item;
            stubModel = articleItemModule.stubModel;
            ArticleBodyModel articleBodyModel = articleItemModule.articleBodyModel;

            // Empty text leaves padding, size and the previous text untouched; recycleViewHolder
            // is what blanks the text.
            if(mTextView != null && !TextUtils.isEmpty(articleBodyModel.text)){
                String text = articleBodyModel.text;
                // A bullet character anywhere in the text indents the whole row by 60 raw pixels
                // on the left. Otherwise padding is reset, since the holder may have been indented
                // for an earlier row.
                if(text.contains("\u2022")){
                    itemView.setPadding(60, 0, 0, 0);
                } else {
                    itemView.setPadding(0, 0, 0, 0);
                }
                // Tags are checked before the type, and h4 before h3, so text with both tags gets
                // the h4 size and only its h4 tags are rewritten. The type is read only when
                // neither tag is present, and a null type then throws.
                if(text.contains("<h4>")){
                    // replace changes every "h4" in the text, not only the tags: "<h4>Intro</h4>"
                    // becomes "<b>Intro</b>".
                    text = articleBodyModel.text.replace("h4", "b");
                    setUserTextSize(mTextView, myApplication.getResources().getInteger(R.integer.article_textsize_h4));
                } else if(text.contains("<h3>")){
                    text = articleBodyModel.text.replace("h3", "b");
                    setUserTextSize(mTextView, myApplication.getResources().getInteger(R.integer.article_textsize_h3));
                } else if(articleBodyModel.type.equalsIgnoreCase("subhead")){
                    text = "<b>" + articleBodyModel.text + "</b>";
                    setUserTextSize(mTextView, myApplication.getResources().getInteger(R.integer.article_textsize_h4));
                } else if(articleBodyModel.type.equalsIgnoreCase("subhead-big")){
                    text = "<b>" + articleBodyModel.text + "</b>";
                    setUserTextSize(mTextView, myApplication.getResources().getInteger(R.integer.article_textsize_h3));
                } else {
                    setUserTextSize(mTextView, myApplication.getResources().getInteger(R.integer.article_textsize_deck));
                }

                mTextView.setText(PeltatoUtils.noUnderline(myApplication, stubModel, text, getOmnitureSource(type)));
                mTextView.setMovementMethod(LinkMovementMethod.getInstance());

            }
        }
    }

    @Override
    public void recycleViewHolder() {
        super.recycleViewHolder();
        try {
            if(mTextView != null && !TextUtils.isEmpty(mTextView.getText()))
                mTextView.setText("");
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
