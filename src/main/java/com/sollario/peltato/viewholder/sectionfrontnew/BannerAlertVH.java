/*
 * Binds an AlertModel into a banner row. The alert's type picks one colour for the title, border
 * and close button, and the wrapped stub supplies the image, a play icon for video content, and a
 * badge. The badge shows the gallery size for photo stubs or a minutes-and-seconds duration for
 * video stubs. The constructor looks up the views once and wires the close listener;
 * bindDataToViewHolder fills them and stores the stub, position and label as tags on the row and
 * the share link on the close button, which recycleViewHolder clears. Each view is null-checked,
 * and exceptions are printed rather than thrown.
 */
package com.sollario.peltato.viewholder.sectionfrontnew;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sollario.images.ImageHandler;
import com.sollario.images.component.Listeners;
import com.sollario.peltato.R;
import com.sollario.peltato.models.AlertModel;
import com.sollario.peltato.models.PhotoStubModel;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.VideoArticleModel;
import com.sollario.peltato.models.VideoModel;
import com.sollario.peltato.utilities.ParserConsts;
import com.sollario.peltato.viewholder.BasePeltatoViewHolder;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class BannerAlertVH extends BasePeltatoViewHolder {

    protected View alertBorder;
    protected TextView titleTV,descriptionTV;
    protected ImageView closeBtn;

    /**
     * Image area; the container is forced visible on each bind, and loadImage may hide it when
     * there is no image URL.
     */
    protected View alertImageContainer;
    protected ImageView alertImage,mPlayBtn;

    /**
     * Badge row under the image: one icon and one text, reused for the photo count and the video
     * duration.
     */
    protected View mImageActionContainer;
    protected TextView mIATextV;
    protected ImageView mIAImageV;

    /**
     * findViewById returns null for IDs the inflated layout lacks, so any of these fields can be
     * null; the bind code checks each one. The close listener goes only to the close button, and
     * the general listener goes to the base class.
     */
    public BannerAlertVH(View view, View.OnClickListener mOnClickListener, View.OnClickListener mOnCloseListener) {
        super(view, mOnClickListener);

        try {

            alertBorder = view.findViewById(R.id.alert_border);

            titleTV = (TextView) view.findViewById(R.id.breaking_title);
            descriptionTV = (TextView) view.findViewById(R.id.breaking_desc);

            alertImageContainer = view.findViewById(R.id.layout_imageview_container);
            alertImage = (ImageView) view.findViewById(R.id.layout_imageview);
            mPlayBtn = (ImageView) view.findViewById(R.id.layout_playbtn);

            mImageActionContainer = view.findViewById(R.id.layout_videodetails);
            mIATextV = (TextView) view.findViewById(R.id.layout_textview_action);
            mIAImageV = (ImageView) view.findViewById(R.id.layout_imageview_action);

            closeBtn = (ImageView) view.findViewById(R.id.close_button);

            if (closeBtn != null) {
                closeBtn.setOnClickListener(mOnCloseListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindDataToViewHolder(Object obj, int position) {
        try {
            if (obj instanceof AlertModel) {
                AlertModel alertModel = (AlertModel) obj;
                StubModel stub = alertModel.content;
                // Computed once and reused for the title text, the border background and the
                // close-button tint, so all three always match.
                int alertColor = getAlertColor(alertModel.type);
                Context ctxt = itemView.getContext();

                if (titleTV != null) {
                    titleTV.setText(alertModel.label);
                    titleTV.setTextColor(alertColor);
                }

                if (descriptionTV != null) {
                    descriptionTV.setText(alertModel.headline);
                }

                // Both views must exist before either is tinted, so a layout with only one of them
                // keeps its default colour.
                if (alertBorder != null && closeBtn != null) {
                    alertBorder.setBackgroundColor(alertColor);
                    closeBtn.setColorFilter(alertColor);
                }

                if (alertImage != null) {
                    // Stays empty when the stub has no image or no small path; the empty string is
                    // still passed to loadImage.
                    String imageURLStr = "";
                    if (stub.image != null && !TextUtils.isEmpty(stub.image.image_path_small)) {
                        imageURLStr = stub.image.image_path_small;
                    }

                    // The holder is reused, and an earlier bind may have left the container
                    // hidden, so it is reset to visible before each load.
                    if (alertImageContainer != null && alertImageContainer.getVisibility() != View.VISIBLE) {
                        alertImageContainer.setVisibility(View.VISIBLE);
                    }

                    loadImage(imageURLStr, alertImage, alertImageContainer);

                    if (mPlayBtn != null) {
                        // In every other case the button is set to GONE, so a reused holder never
                        // keeps the icon from an earlier video alert.
                        if (stub.contentType.equals(ParserConsts.PeltatoContentType.VIDEO)) {
                            mPlayBtn.setImageDrawable(ctxt.getResources().getDrawable(R.drawable.ic_play));
                            mPlayBtn.setVisibility(View.VISIBLE);
                        } else {
                            mPlayBtn.setVisibility(View.GONE);
                        }
                    }
                }

                if (mImageActionContainer != null) {
                    // There are three badge cases: photo stubs show the gallery size with the
                    // photos icon, video stubs show the duration with the clock icon, and any
                    // other stub hides the whole badge.
                    if (stub instanceof PhotoStubModel) {
                        mImageActionContainer.setVisibility(View.VISIBLE);

                        // The gallery size is shown as given; when it is empty only the text is
                        // hidden, and the icon still shows.
                        String countText =((PhotoStubModel)stub).gallerysize;

                        if (mIATextV != null) {
                            if (!TextUtils.isEmpty(countText)) {
                                mIATextV.setText(countText);
                                mIATextV.setVisibility(View.VISIBLE);
                            } else {
                                mIATextV.setVisibility(View.GONE);
                            }

                        }

                        if (mIAImageV != null) {
                            mIAImageV.setImageResource(R.drawable.ic_tab_photos);
                        }
                    } else if (stub instanceof VideoModel || stub instanceof VideoArticleModel) {

                        mImageActionContainer.setVisibility(View.VISIBLE);

                        // A -1 value hides the duration text. A null or non-numeric duration leaves
                        // the value at -1, so the rest of the bind still runs.
                        long mili = -1;
                        try {
                            if (stub instanceof VideoModel) {
                                mili = Long.parseLong(((VideoModel)stub).duration);
                            } else if (stub instanceof VideoArticleModel) {
                                mili = Long.parseLong(((VideoArticleModel)stub).duration);
                            }
                        } catch (NumberFormatException e) {
                            mili = -1;
                        }

                        if (mIATextV != null) {

                            // A zero duration is written directly as 00:00 without the format
                            // string.
                            if (mili != -1) {
                                if (mili == 0) {
                                    mIATextV.setText("00:00");
                                } else {
                                    // The duration is parsed as milliseconds. For example, 125000
                                    // gives 2 whole minutes, and 125 total seconds minus 120 gives
                                    // 5 leftover seconds; both go to the format string. Minutes
                                    // are not capped at 59, so 3723000 gives 62 and 3.
                                    String duration = String.format(Locale.US, ctxt.getResources().getString(R.string.format_articleStub_duration),
                                            TimeUnit.MILLISECONDS.toMinutes(mili),
                                            TimeUnit.MILLISECONDS.toSeconds(mili) -
                                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(mili)));
                                    mIATextV.setText(duration);
                                }

                                mIATextV.setVisibility(View.VISIBLE);
                            } else {
                                mIATextV.setVisibility(View.GONE);
                            }
                        }

                        if (mIAImageV != null) {
                            mIAImageV.setImageResource(R.drawable.ic_time);
                        }
                    } else {
                        mImageActionContainer.setVisibility(View.GONE);
                    }
                }

                // The share link rides on the close button under tag_alert until recycleViewHolder
                // clears it.
                if (closeBtn != null) {
                    closeBtn.setTag(R.id.tag_alert, stub.shareLink);
                }

                // The row carries the stub, the adapter position and the alert label as tags.
                itemView.setTag(R.id.tag_metaItem, stub);
                itemView.setTag(R.id.tag_metaPosition, position);
                itemView.setTag(R.id.tag_metaParent,alertModel.label);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Defaults to orange_breaking_dark. A case-insensitive match against the optimum_alert string
     * picks green_optimum_alert_dark, and a match against breaking_alert picks red_peltato_core. A
     * null type throws, which the bind's catch absorbs before any view is set.
     */
    public int getAlertColor(String type) {
        int alertColor = ContextCompat.getColor(itemView.getContext(), R.color.orange_breaking_dark);
        if (type.equalsIgnoreCase(itemView.getContext().getString(R.string.optimum_alert))) {
            alertColor = ContextCompat.getColor(itemView.getContext(), R.color.green_optimum_alert_dark);
        } else if (type.equalsIgnoreCase(itemView.getContext().getString(R.string.breaking_alert))) {
            alertColor = ContextCompat.getColor(itemView.getContext(), R.color.red_peltato_core);
        }

        return alertColor;
    }

    @Override
    protected void loadImage(final String imageUrl, final ImageView imageView, final View hideOnFail, final boolean isBackgroundImage, int placeholderID) {
        if (imageView == null) return;
        try {
            ImageHandler.getInstance().cancelWork(imageView);

            if (placeholderID < 1) {
                placeholderID = R.drawable.ic_placeholder;
            }

            imageView.setImageResource(placeholderID);
            // The tag is cleared first, so an empty URL never leaves a stale URL from an earlier
            // bind on the view.
            imageView.setTag(null);
            if (!TextUtils.isEmpty(imageUrl)) {
                imageView.setTag(imageUrl);
                // The load is asynchronous; both callbacks go to renderImageView, with true on
                // completion and false on failure.
                myApplication.mImageHandler.loadImage(imageView, imageUrl, false, new Listeners.Listener_ImageLoader() {
                    @Override
                    public void complete(String URL) {
                        renderImageView(imageView, hideOnFail, isBackgroundImage, true);
                    }

                    @Override
                    public void failed(String URL) {
                        renderImageView(imageView, hideOnFail, isBackgroundImage, false);
                    }
                });
            } else {
                // With no URL, a hideOnFail view is hidden when one is given; otherwise the image
                // view itself is shown as failed.
                if (hideOnFail != null) {
                    hideShowImageView(false, hideOnFail, isBackgroundImage);
                } else {
                    renderFailed(imageView, isBackgroundImage);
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
            if (closeBtn != null) {
                closeBtn.setTag(R.id.tag_alert, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
