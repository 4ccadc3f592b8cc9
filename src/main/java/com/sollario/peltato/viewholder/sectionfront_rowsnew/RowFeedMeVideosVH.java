/*
 * Reuses the videos row layout and binding from RowVideosVH, changing only the adapter supplied
 * through getAdapter, which is public here.
 */
package com.sollario.peltato.viewholder.sectionfront_rowsnew;

import android.view.View;

import com.sollario.peltato.adapters.Adapter_FeedMeVideos;
import com.sollario.peltato.adapters.Adapter_Videos;

public class RowFeedMeVideosVH extends RowVideosVH
{
    public RowFeedMeVideosVH(View view, View.OnClickListener listener, View.OnClickListener listenerComments, View.OnClickListener listenerFavourite)
    {
        super(view, listener, listenerComments, listenerFavourite);
    }

    /**
     * Each call creates a new Adapter_FeedMeVideos, typed as Adapter_Videos for the base class.
     */
    @Override
    public Adapter_Videos getAdapter()
    {
        return new Adapter_FeedMeVideos();
    }
}
