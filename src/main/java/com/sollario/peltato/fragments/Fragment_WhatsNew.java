/*
 * Shows a single "what's new" item: an image, a title, a caption, a text colour and a background
 * colour taken from a WhatsNewItemModel. The model is held in a field and also saved in the
 * arguments. setupViews finds the four views, and setupContent then fills them from the model. It
 * falls back to the saved argument when the field is empty, as it is after the system recreates
 * the fragment through the no-argument constructor. Colour strings gain a leading "#" when
 * missing. A value Color.parseColor rejects is logged, and that view keeps its layout colour.
 */
package com.sollario.peltato.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollario.images.ImageHandler;
import com.sollario.images.component.Listeners;
import com.sollario.peltato.R;
import com.sollario.peltato.models.WhatsNewItemModel;

public class Fragment_WhatsNew extends Fragment_Basic {

    public WhatsNewItemModel whatsNewItemModel;
    private ImageView mImage;
    private View mContainer;
    private TextView mTitle;
    private TextView mContent;


    /**
     * Needed so the system can recreate the fragment; the model is then read back from the
     * "whatsNewItem" argument in setupContent.
     */
    public Fragment_WhatsNew() {}

    /** The item is kept in the arguments too, so a page the system recreates shows it again. */
    public Fragment_WhatsNew(WhatsNewItemModel model){
        whatsNewItemModel = model;
        Bundle args = new Bundle();
        args.putParcelable("whatsNewItem", model);
        setArguments(args);
    }

    @Override
    protected void setupViews(View view, Bundle savedInstanceState) {
        super.setupViews(view, savedInstanceState);

        mImage = (ImageView) view.findViewById(R.id.whatsnewIv);
        mContainer = view.findViewById(R.id.whatsnewContentContainer);
        mTitle = (TextView) view.findViewById(R.id.whatsNewTitleTv);
        mContent = (TextView) view.findViewById(R.id.whatsnew_contentTv);

    }


    @Override
    protected void setupContent(Bundle savedInstanceState) {
        super.setupContent(savedInstanceState);
        // The field is set only by the model constructor, so after recreation it is null and the
        // parcelled copy from the arguments is used.
        if (whatsNewItemModel == null && getArguments() != null) {
            whatsNewItemModel = getArguments().getParcelable("whatsNewItem");
        }

        String textColor = "";
        String bgColor = "";

        // Colour example: "ff0000" becomes "#ff0000" before parsing, while "#ff0000" is kept as
        // is. An empty or null value leaves textColor empty, so no text colour is applied.
        if (!TextUtils.isEmpty(whatsNewItemModel.text_color)){
            textColor = whatsNewItemModel.text_color;
            if (!textColor.startsWith("#")){
                textColor = "#"+textColor;
            }
        }

        if (!TextUtils.isEmpty(whatsNewItemModel.background_color)){

            bgColor = whatsNewItemModel.background_color;
            if (!bgColor.startsWith("#")){
                bgColor = "#"+bgColor;
            }
        }

        if (mImage != null && !TextUtils.isEmpty(whatsNewItemModel.image_path)){
            loadImage(whatsNewItemModel.image_path,mImage);
        }


        if (mTitle != null && !TextUtils.isEmpty(whatsNewItemModel.title)){
            mTitle.setText(whatsNewItemModel.title);

            // One parsed text colour is applied to both the title and the caption, but only to
            // views whose text was actually set.
            if (!TextUtils.isEmpty(textColor) && textColor != null && textColor.length() > 0){
                try {
                    int color = Color.parseColor(textColor);
                    mTitle.setTextColor(color);
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                }
            }
        }

        if (mContent != null && !TextUtils.isEmpty(whatsNewItemModel.caption)){
            mContent.setText(whatsNewItemModel.caption);


            if (!TextUtils.isEmpty(textColor) && textColor != null && textColor.length() > 0){
                try {
                    int color = Color.parseColor(textColor);
                    mContent.setTextColor(color);
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                }
            }
        }



        // The background colour goes on the content container rather than the whole page; an
        // unparseable value leaves the container's layout background.
        if (mContainer != null){
            if (!TextUtils.isEmpty(bgColor) && bgColor != null && bgColor.length() > 0){

                try {
                    int color = Color.parseColor(bgColor);
                    mContainer.setBackgroundColor(color);
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Updates the image for the specified view
     * @param image - URL of the image
     * @param view - ImageView to apply the image to
     */
    protected void loadImage(String image, ImageView view){
        if(view != null) {
            try {
                // Cancels any load still pending for this view and shows the placeholder first, so
                // a slower earlier load cannot overwrite the new one. The view's tag is then set
                // to the image address.
                ImageHandler.getInstance().cancelWork(view);
                view.setImageResource(R.drawable.ic_placeholder);
                view.setTag(null);

                if (!TextUtils.isEmpty(image)) {
                    view.setTag(image);

                    // A finished load shows mImage, and a failed load hides it, so a missing image
                    // collapses its space instead of leaving the placeholder.
                    mApplication.mImageHandler.loadImage(view, image, false, new Listeners.Listener_ImageLoader() {
                        @Override
                        public void complete(String s) {
                            mImage.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void failed(String s) {
                            mImage.setVisibility(View.GONE);
                        }
                    });
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }


    @Override
    protected int getLayout() {
        return R.layout.fragment_whats_new;
    }
}
