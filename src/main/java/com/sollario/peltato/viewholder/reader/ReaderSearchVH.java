/*
 * Binds a search result to a row. The row shows a title, "Page N", an HTML-rendered summary and an
 * image of the matching page. The row is then tagged with the result and its adapter position.
 * Content that is not a SearchResult is ignored, so the row keeps whatever state recycling left.
 * Views are found by layout_* ids, and recycleViewHolder clears all three text fields, the image
 * and both tags.
 */
package com.sollario.peltato.viewholder.reader;

import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollario.peltato.R;
import com.sollario.peltato.viewholder.BasePeltatoViewHolder;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.SearchResult;

public class ReaderSearchVH extends BasePeltatoViewHolder
{
    public TextView mTitleTV;
    public TextView mPageNoTV;
    public TextView mSummaryTV;
    public ImageView mImageView;

    public ReaderSearchVH(View itemView, View.OnClickListener onclickListener)
    {
        super(itemView, onclickListener);

        try
        {
            // The generic findViewById infers the target type, so no casts are written.
            mTitleTV = itemView.findViewById(R.id.layout_textview_title);
            mPageNoTV = itemView.findViewById(R.id.layout_textview_number);
            mSummaryTV = itemView.findViewById(R.id.layout_textview_description);
            mImageView = itemView.findViewById(R.id.layout_imageview);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void bindDataToViewHolder(IContent iContent, int position)
    {
        try
        {
            if(iContent instanceof SearchResult)
            {
                String title = iContent.getDisplayName();
                iContent.getId();
                String summary = ((SearchResult)iContent).getText();
                int pageNo = ((SearchResult)iContent).getPageNum();

                if(mTitleTV != null)
                {
                    mTitleTV.setText(title);
                }

                if(mPageNoTV != null)
                {
                    // The label uses the result's own page number, so 3 shows "Page 3".
                    // ReaderPagesVH instead derives its label from position + 1.
                    mPageNoTV.setText("Page "+pageNo);
                }

                if(mSummaryTV != null)
                {
                    // Escaped angle brackets are restored first so fromHtml reads them as markup.
                    // For example, "&lt;b&gt;x&lt;/b&gt;" becomes "<b>x</b>" and shows x in bold.
                    // A null summary shows as an empty one.
                    summary = (summary == null ? "" : summary).replace("&lt;", "<").replace("&gt;", ">");
                    mSummaryTV.setText(Html.fromHtml(summary));
                }

                if(mImageView != null)
                {
                    // The image is requested with the result id, its page number as a string and a
                    // last-modified value of 0.
                    Uri imgUri = ReaderManagerInstance.getInstance().getEndpointManager().getImageByPnumEndpoint(iContent.getId(),
                            String.valueOf(((SearchResult)iContent).getPageNum()), "400", 0);

                    // String.valueOf turns a null Uri into "null". That string fails isValidUrl,
                    // so a missing URL skips the load instead of throwing.
                    if(URLUtil.isValidUrl(String.valueOf(imgUri)))
                    {
                        loadImage(String.valueOf(imgUri), mImageView);
                    }
                }

                // Tags are set only for a SearchResult; other content leaves the previous tags, or
                // null after recycling.
                itemView.setTag(R.id.tag_metaItem, iContent);
                itemView.setTag(R.id.tag_metaPosition, position);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Each text view is cleared only when it holds text. Resource 0 removes the image, and both
     * tags are nulled so a reused row resolves to no result.
     */
    @Override
    public void recycleViewHolder()
    {
        try
        {
            if(mTitleTV != null)
            {
                if(!TextUtils.isEmpty(mTitleTV.getText().toString()))
                {
                    mTitleTV.setText("");
                }
            }

            if(mPageNoTV != null)
            {
                if(!TextUtils.isEmpty(mPageNoTV.getText().toString()))
                {
                    mPageNoTV.setText("");
                }
            }

            if(mSummaryTV != null)
            {
                if(!TextUtils.isEmpty(mSummaryTV.getText().toString()))
                {
                    mSummaryTV.setText("");
                }
            }

            if(mImageView != null)
            {
                mImageView.setImageResource(0);
            }

            itemView.setTag(R.id.tag_metaItem, null);
            itemView.setTag(R.id.tag_metaPosition, null);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
