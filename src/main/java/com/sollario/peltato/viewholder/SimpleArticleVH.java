/*
 * Binds a StubModel to a list row with an image, title, summary, play button and an action strip
 * that shows either a photo gallery's size or a video's duration. The constructor looks up each
 * view once and, on devices that are not extra-large tablets, sets the top container's margins.
 * bindDatatoViewHolder then fills or hides each view from the model, and recycleViewHolder undoes
 * that when the row is reused. Any view field may be null, either because the layout lacks the id
 * or because a lookup step threw, so both methods null-check each view before touching it. The
 * bound model and its position are kept as tags on the row view until recycle clears them.
 */
package com.sollario.peltato.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollario.images.ImageHandler;
import com.sollario.peltato.R;
import com.sollario.peltato.models.ImageModel;
import com.sollario.peltato.models.PhotoStubModel;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.VideoArticleModel;
import com.sollario.peltato.models.VideoModel;
import com.sollario.utilities.DeviceUtils;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class SimpleArticleVH extends BasePeltatoViewHolder {

    public View mImageContainer;
    public ImageView mImageView;
    public View mContainerTop;
    public TextView mTitleTV;
    public TextView mSummaryTV;
    public View mImageActionContainer;
    public TextView mIATextV;
    public ImageView mIAImageV;
    public ImageView mPlayBtn;


    /**
     * When true, mImageView itself is passed to loadImage as the third argument; when false, null
     * is passed there instead. The field is public, so the creator can change it before binding.
     */
    public boolean hideImageOnFail = true;

    public SimpleArticleVH(View itemView, View.OnClickListener onClickListener) {
        super(itemView, onClickListener);
        // Any exception in the lookups or margin setup is printed and swallowed, so views looked
        // up after the failing step stay null; bind and recycle depend on their null checks for
        // this.
        try {
            mTitleTV = (TextView) itemView.findViewById(R.id.layout_textview_title);
            mSummaryTV = (TextView) itemView.findViewById(R.id.layout_textview_description);
            mImageContainer = itemView.findViewById(R.id.layout_imageview_container);
            mImageView = (ImageView) itemView.findViewById(R.id.layout_imageview);
            mPlayBtn = (ImageView) itemView.findViewById(R.id.layout_playbtn);
            mImageActionContainer = itemView.findViewById(R.id.layout_videodetails);
            mIATextV = (TextView) itemView.findViewById(R.id.layout_textview_action);
            mIAImageV = (ImageView) itemView.findViewById(R.id.layout_imageview_action);
            mContainerTop = itemView.findViewById(R.id.layout_container_top);

            // Off extra-large tablets the top container gets basedimen_3 as its left and right
            // margins and basedimen_4 as its top and bottom margins. The cast assumes the
            // container's parent is a RelativeLayout; any other parent throws ClassCastException,
            // which the catch below absorbs.
            if (!DeviceUtils.isXLargeTablet(itemView.getContext())) {
                int margin = itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.basedimen_3);
                int marginTB = itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.basedimen_4);
                if (mContainerTop != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mContainerTop.getLayoutParams();
                    layoutParams.leftMargin = margin;
                    layoutParams.rightMargin = margin;
                    layoutParams.topMargin = marginTB;
                    layoutParams.bottomMargin = marginTB;
                }
            }

            // Title and summary sizes come from integer resources and are applied through the base
            // class's setUserTextSize.
            setUserTextSize(mTitleTV, myApplication.getResources().getInteger(R.integer.article_textsize_subheading));
            setUserTextSize(mSummaryTV, myApplication.getResources().getInteger(R.integer.article_textsize_deck));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bindDatatoViewHolder(StubModel itemModel, int position) {
        try {
            // The URL starts empty, and each later check fills it only while it is still empty, so
            // the first non-empty value among image_path, image_path_large and image_path_small
            // wins. For example, an empty image_path with a set image_path_large uses the large
            // path. A null image leaves the URL empty.
            String imageUrl = "";
            //bind main image view
            if (itemModel.image != null) {
                if (TextUtils.isEmpty(imageUrl)) {
                    imageUrl = itemModel.image.image_path;
                }

                if (TextUtils.isEmpty(imageUrl)) {
                    imageUrl = itemModel.image.image_path_large;
                }

                if (TextUtils.isEmpty(imageUrl)) {
                    imageUrl = itemModel.image.image_path_small;
                }
            }
            if (mImageView != null) {
                // The image container is forced visible on every bind, whatever state an earlier
                // bind of this reused row left it in.
                if (mImageContainer != null && mImageContainer.getVisibility() != View.VISIBLE) {
                    mImageContainer.setVisibility(View.VISIBLE);
                }

                // With no usable URL, renderFailed is called with false and no load is started.
                if (TextUtils.isEmpty(imageUrl)) {
                    renderFailed(mImageView, false);
                } else {
                    loadImage(imageUrl, mImageView, (hideImageOnFail) ? mImageView : null);
                }


                if (mPlayBtn != null) {
                    // Only VideoModel shows the play button; a VideoArticleModel still gets the
                    // duration strip below but no play button.
                    if (itemModel instanceof VideoModel) {
                        mPlayBtn.setVisibility(View.VISIBLE);
                    } else {
                        mPlayBtn.setVisibility(View.GONE);
                    }
                }
            }

            //title
            if (mTitleTV != null) {
                String title = itemModel.title;
                // A null title, an empty title or a single space hides the view. Any other text is
                // shown, even two spaces, and a view hidden by an earlier bind is made visible
                // again.
                if (!TextUtils.isEmpty(title) && !title.equals(" ")) {
                    if (mTitleTV.getVisibility() == View.GONE) {
                        mTitleTV.setVisibility(View.VISIBLE);
                    }
                    mTitleTV.setText(title);
                } else {
                    mTitleTV.setVisibility(View.GONE);
                }
            }

            //summary
            if (mSummaryTV != null) {
                String summary = itemModel.summary;
                // Uses the same rule as the title: a null summary, an empty summary or a single
                // space hides the view.
                if (!TextUtils.isEmpty(summary) && !summary.equals(" ")) {
                    if (mSummaryTV.getVisibility() == View.GONE) {
                        mSummaryTV.setVisibility(View.VISIBLE);
                    }
                    mSummaryTV.setText(summary);
                } else {
                    mSummaryTV.setVisibility(View.GONE);
                }
            }

            final ImageModel image = itemModel.image;
            //handle gallery data
            if (mImageActionContainer != null) {
                // The strip shows the gallery size beside the photos icon for PhotoStubModel, and
                // the duration beside the time icon for VideoModel and VideoArticleModel. It is
                // hidden for any other model.
                if (itemModel instanceof PhotoStubModel) {
                    mImageActionContainer.setVisibility(View.VISIBLE);
                    String size = ((PhotoStubModel) itemModel).gallerysize;

                    if (mIATextV != null) {
                        // An empty or null gallery size hides only the text; the photos icon is
                        // still set.
                        if (!TextUtils.isEmpty(size)) {
                            mIATextV.setText(size);
                            mIATextV.setVisibility(View.VISIBLE);
                        } else {
                            mIATextV.setVisibility(View.GONE);
                        }
                    }

                    if (mIAImageV != null) {
                        mIAImageV.setImageResource(R.drawable.ic_tab_photos);
                    }
                } else if (itemModel instanceof VideoModel || itemModel instanceof VideoArticleModel) {
                    mImageActionContainer.setVisibility(View.VISIBLE);

                    // -1 means there is no duration to show, so a duration string that parses to
                    // -1 is hidden as well.
                    long videoDuration = -1;

                    try {
                        if (itemModel instanceof VideoModel) {
                            // A null or non-numeric duration is treated as no duration, so the
                            // text is hidden and the rest of the bind still runs.
                            videoDuration = Long.parseLong(((VideoModel) itemModel).duration);
                        } else if (itemModel instanceof VideoArticleModel) {
                            videoDuration = Long.parseLong(((VideoArticleModel) itemModel).duration);
                        }
                    } catch (NumberFormatException e) {
                        videoDuration = -1;
                    }

                    if (mIATextV != null) {
                        if (videoDuration != -1) {
                            // Zero is written straight out as "00:00" and never goes through the
                            // duration format.
                            if (videoDuration == 0) {
                                String dummyTime = "00:00";
                                mIATextV.setText(dummyTime);
                            } else {
                                // The duration is read as milliseconds and split into whole
                                // minutes and leftover seconds. For example, 125000 ms gives 2
                                // minutes and 125 - 120 = 5 seconds, and both are passed to
                                // format_articleStub_duration. Minutes are not folded into hours,
                                // so 3725000 ms gives 62 and 5.
                                String presentableTime = String.format(Locale.US, itemView.getResources().getString(R.string.format_articleStub_duration), TimeUnit.MILLISECONDS.toMinutes(videoDuration), TimeUnit.MILLISECONDS.toSeconds(videoDuration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(videoDuration)));
                                mIATextV.setText(presentableTime);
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

            if (itemView != null) {
                // The model and its adapter position stay on the row view under these ids until
                // recycleViewHolder sets both to null.
                itemView.setTag(R.id.tag_metaItem, itemModel);
                itemView.setTag(R.id.tag_metaPosition, position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void recycleViewHolder() {
        try {
            // Each text is reset only when it is non-empty, so a view that is already blank is not
            // set again.
            if (mTitleTV != null && (!TextUtils.isEmpty(mTitleTV.getText()))) {
                mTitleTV.setText("");
            }
            if (mSummaryTV != null && (!TextUtils.isEmpty(mSummaryTV.getText()))) {
                mSummaryTV.setText("");
            }
            if (mIATextV != null && (!TextUtils.isEmpty(mIATextV.getText()))) {
                mIATextV.setText("");
            }
            if (mImageView != null) {
                // ImageHandler's work for this view is cancelled before the placeholder is shown
                // and the view's tag is cleared.
                ImageHandler.getInstance().cancelWork(mImageView);
                mImageView.setImageResource(R.drawable.placeholder);
                mImageView.setTag(null);
            }
            if (mIAImageV != null) {
                mIAImageV.setImageDrawable(null);
            }

            itemView.setTag(R.id.tag_metaItem, null);
            itemView.setTag(R.id.tag_metaPosition, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
