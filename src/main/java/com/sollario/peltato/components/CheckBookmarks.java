package com.sollario.peltato.components;

import android.content.Context;
import android.widget.ImageView;

import com.sollario.peltato.MyApplication;
import com.sollario.peltato.components.threading.PSThreadManager;
import com.sollario.peltato.models.StubModel;

/**
 * Looks up, off the main thread, whether stubModel is saved, and then marks imageView selected when it
 * is. A downloadable video is looked up among the downloads unless mForceIgnoreVideo is set;
 * requestedImageResource, when set, becomes the view's image first.
 */
public class CheckBookmarks
{
    public StubModel stubModel;
    public ImageView imageView;
    public int requestedImageResource;
    public boolean mForceIgnoreVideo;

    protected final MyApplication mApplication;

    public CheckBookmarks(Context context)
    {
        mApplication = MyApplication.getInstance();
    }

    public void execute()
    {
        final StubModel stub = stubModel;
        final ImageView view = imageView;
        if (stub == null || view == null || mApplication == null || mApplication.mSavedHelper == null)
            return;

        PSThreadManager.getInstance().submit(() ->
        {
            final boolean isSaved = mApplication.mSavedHelper.isSaved(stub, mForceIgnoreVideo);
            PSThreadManager.getInstance().submitOnUiThread(() ->
            {
                if (requestedImageResource != 0)
                    view.setImageResource(requestedImageResource);
                view.setSelected(isSaved);
            });
        });
    }
}
