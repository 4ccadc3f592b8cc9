/*
 * Shows a two-image collage for an article body item, loaded asynchronously from the item's link,
 * with a combined caption and credit line beneath it. bindDataToViewHolder stores the link in the
 * collage view's tag before starting the download through the application's downloads helper. The
 * success callback moves to the UI thread and loads the result only if the tag still equals that
 * link, so a holder rebound to another item ignores late results. A failed download hides the
 * collage and the caption. recycleViewHolder clears the collage and its tag, so the next bind
 * starts a fresh download.
 */
package com.sollario.peltato.viewholder.article;

import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.sollario.downloads.components.BaseError;
import com.sollario.peltato.MyApplication;
import com.sollario.peltato.R;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.components.threading.PSThreadManager;
import com.sollario.peltato.models.ArticleBodyModel;
import com.sollario.peltato.models.PhotoStubModel;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.peltato.utilities.modules.ArticleItemModule;
import com.sollario.peltato.widgets.DoubleCollageView;

public class ArticleCollageVH extends ArticleBaseVH {
    private static final String TAG = "PS_" + "ArticleCollageVH";

    public DoubleCollageView collageView;
    protected TextView mCaptionTV;
    /**
     * This is the same listener passed to the base constructor, and here it is attached to the
     * whole item view.
     */
    protected View.OnClickListener mClickListener;

    protected View mCreditCaptionContainer;

    public ArticleCollageVH(View v, View.OnClickListener clickListener) {
        super(v, clickListener);
        try {
            collageView = (DoubleCollageView) v.findViewById(R.id.layout_collageview);
            mClickListener = clickListener;

            v.setOnClickListener(mClickListener);
            mCaptionTV = (TextView) v.findViewById(R.id.layout_textview_caption);
            mCreditCaptionContainer = v.findViewById(R.id.layout_container_bottom);
            // The caption size starts from an integer resource and is adjusted by setUserTextSize.
            setUserTextSize(mCaptionTV, v.getContext().getResources().getInteger(
                    R.integer.article_textsize_details));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindDataToViewHolder(Object item, int position, MyApplication.StubOrigin origin) {
        try {
            if (item != null && item instanceof ArticleItemModule) {
                ArticleItemModule ai = (ArticleItemModule) item;
                ArticleBodyModel pm = ai.articleBodyModel;

                if (pm != null && collageView != null) {
                    if (!TextUtils.isEmpty(pm.link)) {
                        // A new download is skipped when the tag already holds this link object,
                        // as on a rebind of the same model with no recycle in between.
                        if (collageView.getTag(R.id.tag_metaItem) != pm.link) {
                            Listeners.Listener_StubDownload collageListener = new Listeners.Listener_StubDownload() {

                                @Override
                                public void downloadSuccessful(final StubModel stubModel) {
                                    // Both callbacks change views only through PSThreadManager's
                                    // UI-thread submission.
                                    PSThreadManager.getInstance().submitOnUiThread(()-> {
                                        try {
                                            if (stubModel != null) {
                                                if (stubModel instanceof PhotoStubModel
                                                        && pm.link.equals(collageView.getTag(R.id.tag_metaItem))) {
                                                    PhotoStubModel collageModel = (PhotoStubModel) stubModel;
                                                    collageView.loadCollage(collageModel, mOnClickListener);
                                                    collageView.setVisibility(View.VISIBLE);

                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    });
                                }

                                @Override
                                public void downloadFailed(String filePATH, BaseError error) {
                                    PSThreadManager.getInstance().submitOnUiThread(()-> {
                                        // A failure hides the caption too, but a later bind with
                                        // caption text shows it again through the visibility check
                                        // below.
                                        collageView.setVisibility(View.GONE);
                                        if (mCaptionTV != null) {
                                            mCaptionTV.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            };

                            // The tag is set before the download starts, so even a callback that
                            // arrives immediately passes the equals check.
                            collageView.setTag(R.id.tag_metaItem, pm.link);
                            myApplication.mDownloadsHelper
                                    .downloadStub(pm.link, collageListener);
                        }
                    } else
                        Log.w(TAG, "bindDataToViewHolder: collage link was empty");
                }

                // Caption "Crowd" and credit "AP" give "Crowd AP", and credit alone gives "AP".
                // Caption alone, or neither, gives the caption as it is, which may be empty or
                // null.
                String credit = pm.credit;
                String caption = pm.caption;
                String captionAndCredit = "";
                if (!TextUtils.isEmpty(credit) && !TextUtils.isEmpty(caption)) {
                    captionAndCredit = caption + " " + credit;
                } else if (!TextUtils.isEmpty(credit) && TextUtils.isEmpty(caption)) {
                    captionAndCredit = credit;
                } else
                    captionAndCredit = caption;


                if (mCaptionTV != null) {
                    if (!TextUtils.isEmpty(captionAndCredit)) {
                        mCaptionTV.setTextColor(itemView.getContext().getResources()
                                .getColor(R.color.grey_dark));
                        // The text is passed through PeltatoUtils.noUnderline with the stub model
                        // and the source from getOmnitureSource(origin), and LinkMovementMethod
                        // makes any links in the result tappable.
                        mCaptionTV.setText(PeltatoUtils.noUnderline(myApplication, ai.stubModel,
                                captionAndCredit, getOmnitureSource(origin)));
                        mCaptionTV.setMovementMethod(LinkMovementMethod.getInstance());
                        if (mCaptionTV.getVisibility() == View.GONE)
                            mCaptionTV.setVisibility(View.VISIBLE);
                    } else {
                        if (mCaptionTV.getVisibility() == View.VISIBLE)
                            mCaptionTV.setVisibility(View.GONE);
                    }
                }

                // The item view carries the body model and position, and the click listener set in
                // the constructor receives this view.
                itemView.setTag(R.id.tag_metaItem, ai.articleBodyModel);
                itemView.setTag(R.id.tag_metaPosition, position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void recycleViewHolder() {
        super.recycleViewHolder();
        try {
            // Clears the collage, its link tag and the caption text.
            if (collageView != null) {
                collageView.recycle();
                // Clearing the tag makes the next bind download again even for the same link, and
                // it makes any pending success for the old link fail the equals check.
                collageView.setTag(R.id.tag_metaItem, null);
            }
            if (mCaptionTV != null && !TextUtils.isEmpty(mCaptionTV.getText()))
                mCaptionTV.setText("");


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
