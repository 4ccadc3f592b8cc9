/*
 * This reader screen records a Parse.ly pageview and starts engagement tracking for the paper on
 * every resume, and flushes and stops that tracking on destroy. When the application flags that an
 * edition article was opened, the data holder holds the return article guid as a String, and
 * User.RETURN_ARTICLECHANGE is set, onResume calls onReturnedFromArticle. That method finds the
 * page holding that guid in a cached list, schedules a jump to it, and then the guid entry is
 * removed. Each step that can fail reports the failure through ReaderManager.reportError instead
 * of throwing.
 */
package com.sollario.peltato.activities.reader;

import android.content.res.Configuration;
import android.os.Bundle;

import com.peltato.readerui.activities.ReaderActivity;
import com.sollario.peltato.MyApplication;
import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.R;
import com.sollario.peltato.User;
import com.sollario.peltato.models.ReaderArticleModel;
import com.sollario.peltato.models.StubModel;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.parsely.parselyandroid.ParselyMetadata;
import com.parsely.parselyandroid.ParselyTracker;

import java.util.ArrayList;

public class Activity_PSReader extends ReaderActivity
{
    private static final String TAG = Activity_PSReader.class.getSimpleName();

    protected MyApplication mApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            // If this cast fails, mApplication stays null. Each later onResume then throws at the
            // flag check, reports the error, and skips Parse.ly tracking.
            mApplication = (MyApplication) getApplication();
        } catch (Throwable t)
        {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        try
        {
            if (mApplication.mEditionArticleOpened)
            {
                // The guid entry is removed only after onReturnedFromArticle runs, because that
                // method reads the same key to find the story.
                if (MyDataHolder.getInstance().getData("dbid_returnarticleguid") instanceof String)
                {
                    if (User.RETURN_ARTICLECHANGE)
                    {
                        onReturnedFromArticle();
                        MyDataHolder.getInstance().removeData("dbid_returnarticleguid");
                    }
                }
                // The flag is cleared even when no guid was stored or the feature flag is off, so
                // a later resume does not re-run the page lookup.
                mApplication.mEditionArticleOpened = false;
            }
            startParselyTrackingForpaper();
        } catch (Throwable t)
        {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    private void startParselyTrackingForpaper()
    {
        String name = getResources().getString(R.string.paper);
        String url = "https://paper.publisher.example";
        // Only the sixth constructor argument is filled, with the localized paper name, and every
        // other metadata field is null.
        ParselyMetadata metadata = new ParselyMetadata(null, null, null, null, null, name, null);
        ParselyTracker.sharedInstance().trackPageview(url, null, metadata, null);
        ParselyTracker.sharedInstance().startEngagement(url, null);
    }

    protected void onReturnedFromArticle()
    {
        try
        {
            if (mBackFromArticleContainer != null)
            {
                // The cross handler below saves this flag as true, so once the user has dismissed
                // it, later returns skip this displayView call and leave mInitialReturnDisplay
                // untouched.
                if (!User.RETURN_OPTIONSBANNER)
                {
                    displayView(false, mBackFromArticleContainer);
                    mInitialReturnDisplay = true;
                }
            }

            final String storyId = (String) MyDataHolder.getInstance().getData("dbid_returnarticleguid");
            // The popup-list endpoint URL for the current page collection is used as the data
            // holder key under which the article list is cached.
            final String endPoint = ReaderManagerInstance.getInstance().getEndpointManager().getPopupListEndpoint(readerFrag.getPageCollection()).toString();
            final Object o = MyDataHolder.getInstance().getData(endPoint);
            // The page defaults to 1 when nothing is cached under the key, the list has no
            // ReaderArticleModel with the guid, or the value is not an ArrayList. For example, if
            // a cached article with guid "a" is on page 5 and storyId is "a", the loop stops at it
            // and pageNum becomes 5.
            int pageNum = 1;
            if (o instanceof ArrayList)
            {
                ArrayList<StubModel> objects = (ArrayList<StubModel>) o;
                for (StubModel stubModel : objects)
                {
                    if (stubModel instanceof ReaderArticleModel)
                    {
                        ReaderArticleModel articleModel = (ReaderArticleModel) stubModel;
                        if (articleModel.guid.equals(storyId))
                        {
                            pageNum = articleModel.page;
                            break;
                        }
                    }
                }
            }
            // In landscape, page 1 becomes setPdfReaderPageJump(2). Every other case goes to
            // readerFrag's post-load jump: for example, landscape page 7 gives post-load 7, and
            // portrait page 1 gives post-load 1.
            if ((mCurrentConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) && (pageNum == 1))
            {
                setPdfReaderPageJump(2);
            } else
            {
                readerFrag.setPostLoadPageJumpNum(pageNum);
            }
        } catch (Throwable t)
        {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    @Override
    protected void onBackFromArticleCrossClicked()
    {
        super.onBackFromArticleCrossClicked();

        try
        {
            // The base handler runs first. Persisting true means onReturnedFromArticle will no
            // longer call displayView on the return container.
            User.saveReaderReturnOptionBanner(mBackFromArticleContainer.getContext(), true);
        } catch (Throwable t)
        {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Tracking is stopped after the base teardown and outside any try, so an exception here
        // propagates. Queued events are flushed before engagement and the flush timer stop.
        onStopParsely();
    }

    private void onStopParsely()
    {
        ParselyTracker.sharedInstance().flushEventQueue();
        ParselyTracker.sharedInstance().stopEngagement();
        ParselyTracker.sharedInstance().stopFlushTimer();
    }
}
