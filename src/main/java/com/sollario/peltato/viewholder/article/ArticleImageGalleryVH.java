/*
 * Shows one gallery entry from an ArticleItemModule: the body model's title goes into the
 * description TextView and its image path is passed to the inherited loadImage, then the body
 * model and adapter position are stored as tags on the row. recycleViewHolder runs the base reset
 * first, then blanks the text, cancels pending image work and restores the placeholder so the view
 * can be rebound. Each method catches any exception and only prints its stack trace.
 */
package com.sollario.peltato.viewholder.article;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollario.images.ImageHandler;
import com.sollario.peltato.MyApplication;
import com.sollario.peltato.R;
import com.sollario.peltato.models.ArticleBodyModel;
import com.sollario.peltato.utilities.modules.ArticleItemModule;

public class ArticleImageGalleryVH extends ArticleBaseVH{

    public ImageView imageView;
    public TextView subtitleTV, titleTV;

    public ArticleImageGalleryVH(View view, View.OnClickListener viewClickListener) {
        super(view, viewClickListener);
        try {
            titleTV = (TextView) view.findViewById(R.id.layout_textview_title);
            subtitleTV = (TextView) view.findViewById(R.id.layout_textview_description);
            imageView = (ImageView) view.findViewById(R.id.layout_imageview);

            // The whole row, not just the image, receives the click listener.
            view.setOnClickListener(viewClickListener);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void bindDataToViewHolder(Object item, int position, MyApplication.StubOrigin type) {
        try {
            if(item instanceof ArticleItemModule) {
                ArticleItemModule articleItemModule = (ArticleItemModule) item;
                if(articleItemModule != null) {
                    ArticleBodyModel articleBodyModel = articleItemModule.articleBodyModel;

                    String subtitle = articleBodyModel.title;
                    String caption = articleBodyModel.caption;
                    // An empty title leaves whatever text is already there, so a reused holder
                    // depends on recycleViewHolder having blanked it.
                    if(subtitleTV != null && !TextUtils.isEmpty(subtitle))
                        subtitleTV.setText(subtitle);

                    String imagePath = articleBodyModel.image_path;
                    if(imageView != null && !TextUtils.isEmpty(imagePath))
                        loadImage(imagePath, imageView);

                    // Set Tag Data
                    itemView.setTag(R.id.tag_metaItem, articleItemModule.articleBodyModel);
                    // Both tags are written only for an ArticleItemModule; any other item type
                    // leaves the previous tags in place.
                    itemView.setTag(R.id.tag_metaPosition, position);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void recycleViewHolder() {
        super.recycleViewHolder();
        try {
            if(subtitleTV != null && !TextUtils.isEmpty(subtitleTV.getText()))
                subtitleTV.setText("");

            if(imageView != null){
                ImageHandler.getInstance().cancelWork(imageView);
                imageView.setImageResource(R.drawable.placeholder);
                imageView.setTag(null);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
