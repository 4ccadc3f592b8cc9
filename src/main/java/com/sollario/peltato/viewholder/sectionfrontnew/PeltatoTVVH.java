/*
 * Extends ArticleTopVH's binding for video stubs. The stub title is put in bold black in front of
 * the summary text. The header logo loads with Glide, or falls back to a bundled drawable, and the
 * image action container is hidden. A rundown title and text appear only for a weblink rundown
 * that has showRundown set. The rundown text view sends clicks to the listener, carrying the stub
 * under tag_metaParent and the rundown model under tag_metaItem. Only the three-argument bind is
 * overridden.
 */
package com.sollario.peltato.viewholder.sectionfrontnew;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sollario.peltato.R;
import com.sollario.peltato.models.VideoModel;
import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.peltato.utilities.ParserConsts;
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew;

public class PeltatoTVVH extends ArticleTopVH {

    private static final String TAG = "PS_" + "PeltatoTVVH";

    private TextView mRundownTitle;
    private TextView mRundownText;
    private ImageView imgHeaderLogo;

    public PeltatoTVVH(View parentView, View.OnClickListener onClickListener) {
        // Passes null for the title and icon listeners that ArticleTopVH accepts.
        super(parentView, onClickListener, null, null);
        mRundownTitle = parentView.findViewById(R.id.layout_textview_rundown_title);
        mRundownText = parentView.findViewById(R.id.layout_textview_rundown_text);
        imgHeaderLogo = parentView.findViewById(R.id.layout_header_tv_logo);

        // Clicks on the rundown text go to mOnClickListener. Bind prepares for that by tagging the
        // view with the stub and its rundown.
        mRundownText.setOnClickListener(mOnClickListener);
    }

    @Override
    public void bindDataToViewHolder(Object data, int position, String paddingTag) {
        super.bindDataToViewHolder(data, position, paddingTag);
        try {
            if (data instanceof SectionFrontItemModuleNew) {
                SectionFrontItemModuleNew moduleItem = (SectionFrontItemModuleNew) data;
                if (moduleItem.stubModel instanceof VideoModel) {

                    VideoModel stubModel = (VideoModel) moduleItem.stubModel;

                    if (summaryTV != null) {
                        // The span runs from 0 to the title's length. Because the title is
                        // inserted at 0, this covers exactly the title. For example, title "News"
                        // and summary "Today" give "NewsToday", with characters 0 to 4 bold and
                        // black and no separator between the two parts.
                        int start = 0;
                        int end = stubModel.title.length();
                        // Starts from the text that the base bind just wrote into summaryTV.
                        SpannableStringBuilder biggerSummaryText = new SpannableStringBuilder(summaryTV.getText());
                        biggerSummaryText.insert(start, stubModel.title);
                        biggerSummaryText.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        biggerSummaryText.setSpan(new ForegroundColorSpan(Color.BLACK), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        summaryTV.setText(biggerSummaryText);

                    }

                    if (imgHeaderLogo != null) {
                        if (!TextUtils.isEmpty(stubModel.peltatoTVHeaderLogo)) {
                            // Glide shows the dark header drawable while loading and when the load
                            // fails. An empty URL sets that same drawable directly.
                            Glide.with(imgHeaderLogo.getContext())
                                    .load(stubModel.peltatoTVHeaderLogo)
                                    .apply(new RequestOptions().placeholder(R.drawable.peltato_tv_header_dark)
                                            .error(R.drawable.peltato_tv_header_dark))
                                    .into(imgHeaderLogo);
                        } else {
                            imgHeaderLogo.setImageResource(R.drawable.peltato_tv_header_dark);
                        }
                    }

                    if(imageActionContainer != null){
                        imageActionContainer.setVisibility(View.GONE);
                    }

                    // The rundown is handled only when both views exist. If either is missing,
                    // neither view's visibility is changed.
                    boolean showRundownItems = mRundownTitle != null & mRundownText != null;
                    if (showRundownItems) {
                        // The rundown is shown only when it exists, has showRundown set and its
                        // type equals WEBLINK. Any other case hides both views.
                        if (stubModel.rundownModel != null
                                && stubModel.rundownModel.showRundown
                                && ParserConsts.PeltatoContentType.WEBLINK.equals(stubModel.rundownModel.rundownType)) {
                            if (!TextUtils.isEmpty(stubModel.rundownModel.title)) {
                                mRundownTitle.setText((stubModel.rundownModel.title));
                                // The validity check runs before Color.parseColor, which throws on
                                // a string it cannot parse. Without a valid colour, the view keeps
                                // whatever colour it already had.
                                if (PeltatoUtils.isValidColor(stubModel.rundownModel.titleColor)) {
                                    mRundownTitle.setTextColor(Color.parseColor(stubModel.rundownModel.titleColor));
                                }
                                // Applies the weight as a style on the view's current typeface
                                // family instead of replacing the family.
                                mRundownTitle.setTypeface(Typeface.create(mRundownTitle.getTypeface(), PeltatoUtils.getFontWeightFromString(stubModel.rundownModel.titleFontWeight)));
                                mRundownTitle.setVisibility(View.VISIBLE);
                            } else {
                                mRundownTitle.setVisibility(View.GONE);
                            }

                            mRundownText.setText((stubModel.rundownModel.text));
                            if (PeltatoUtils.isValidColor(stubModel.rundownModel.textColor)) {
                                mRundownText.setTextColor(Color.parseColor(stubModel.rundownModel.textColor));
                            }
                            // Uses TextView's two-argument setTypeface, which applies the weight
                            // as a style on the current typeface.
                            mRundownText.setTypeface(mRundownText.getTypeface(), PeltatoUtils.getFontWeightFromString(stubModel.rundownModel.textFontWeight));
                            // These two tags are what the click listener reads when the rundown
                            // text is tapped.
                            mRundownText.setTag(R.id.tag_metaParent, stubModel);
                            mRundownText.setTag(R.id.tag_metaItem, stubModel.rundownModel);
                            mRundownText.setVisibility(View.VISIBLE);
                        } else {
                            mRundownText.setVisibility(View.GONE);
                            mRundownTitle.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void recycleViewHolder() {
        super.recycleViewHolder();
    }
}
