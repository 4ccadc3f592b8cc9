package com.sollario.peltato.adapters;

import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.VideoModel;

//Provides support for saved content including downloadable videos
public class Adapter_Downloads extends Adapter_SavedContent {

    /**
     * View type 3 for downloadable videos, 1 for any other stub, 0 for other items or an empty
     * list.
     */
    @Override
    public int getItemViewType(int position) {

        //Default layout
        int mLayoutDesignId = 0;

        //If no data
        if(mList == null || mList.size() <= 0)
            return mLayoutDesignId;

        //Fetch data
        Object mObject = mList.get(position);

        //Fetch model
        if(mObject instanceof StubModel){

            //Fetch model
            StubModel mItem = (StubModel)mObject;

            if(mItem instanceof VideoModel && ((VideoModel)mItem).isDownloadable()) {
                mLayoutDesignId = 3;
            } else {
                mLayoutDesignId = 1;
            }
        }

        return mLayoutDesignId;
    }
}
