package com.sollario.peltato.adapters;

import com.sollario.peltato.R;

//Provides support for breaking news videos
public class Adapter_BreakingNewsVideos extends Adapter_Videos{

    /**
     * Only the card layout differs from Adapter_Videos.
     */
    @Override
    protected int getLayout(int viewType) {
        return R.layout.card_breaking_news_video;
    }
}
