/*
 * Reuses the top videos row layout and binding from RowVideosTopVH, changing only the adapter
 * returned by getAdapter.
 */
package com.sollario.peltato.viewholder.sectionfront_rowsnew;

import android.view.View;

import com.sollario.peltato.adapters.Adapter_FeedMeVideos;
import com.sollario.peltato.adapters.Adapter_Videos;

public class RowFeedMeVideosTopVH extends RowVideosTopVH
{
    public RowFeedMeVideosTopVH(View view, View.OnClickListener listener, View.OnClickListener listenerComments, View.OnClickListener listenerFavourite)
    {
        super(view, listener, listenerComments, listenerFavourite);
    }

    /**
     * Returns a new Adapter_FeedMeVideos on each call instead of a shared instance.
     */
    @Override
    protected Adapter_Videos getAdapter()
    {
        return new Adapter_FeedMeVideos();
    }
}
