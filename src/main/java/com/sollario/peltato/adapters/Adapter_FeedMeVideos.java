package com.sollario.peltato.adapters;

import com.sollario.peltato.R;

//Provides support for feed me videos
public class Adapter_FeedMeVideos extends Adapter_Videos{

    /**
     * Only the card layout differs from Adapter_Videos.
     */
    @Override
    protected int getLayout(int viewType) {
        return R.layout.card_feedme_video;
    }
}
