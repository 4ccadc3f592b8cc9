/*
 * Fetches the feed at the intent's "arg_url" through the content manager and parses its content as
 * JSON with ImageGalleryParser. It then builds the list of views on the UI thread. Without a
 * registered ReaderManager it closes itself before setting any content. Fetch and parse failures
 * go to ReaderManager.reportError, and the screen then stays empty.
 */
package com.sollario.reader_sdk.activity.gallery;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.Feed;
import com.sollario.reader_sdk.component.object.content.gallery.ImageGallery;
import com.sollario.reader_sdk.component.parser.content.ImageGalleryParser;

import org.json.JSONObject;

/**
 * Shows the images of the gallery feed at "arg_url", one under the other with their captions.
 */
public class ImageGalleryActivity extends AppCompatActivity {

    private static final String TAG = "PS_ImageGalleryActivity";
    private LinearLayout mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked first because every later step reaches the managers through getInstance.
        if (ReaderManagerInstance.getInstance() == null) {
            finish();
            return;
        }
        ScrollView scrollView = new ScrollView(this);
        mList = new LinearLayout(this);
        mList.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(mList);
        setContentView(scrollView);
        // deliverContent is not assumed to run on the UI thread, so the parsed gallery is handed
        // to runOnUiThread before any view is touched.
        ReaderManagerInstance.getInstance().getContentManager().getFeed(getIntent().getStringExtra("arg_url"), new IContentManager.IContentListener<Feed>() {
            @Override
            public void deliverContent(Feed feed) {
                try {
                    ImageGallery gallery = ReaderManagerInstance.getInstance().getParserManager().parse(new ImageGalleryParser(), new JSONObject(feed.getContent()), null);
                    runOnUiThread(() -> showGallery(gallery));
                } catch (Throwable e) {
                    ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                }
            }

            @Override
            public void failed(ContentException ex) {
                ReaderManager.reportError(ex);
            }
        });
    }

    private void showGallery(ImageGallery gallery) {
        // A null gallery adds nothing. Otherwise each index adds an image view followed by its
        // caption, so imageUrls and captions each need at least getGallerySize() entries.
        for (int i = 0; gallery != null && i < gallery.getGallerySize(); i++) {
            ImageView image = new ImageView(this);
            // Makes the view keep the image's aspect ratio when the loaded bitmap sets its size.
            image.setAdjustViewBounds(true);
            mList.addView(image);
            ReaderManagerInstance.getInstance().getImageManager().loadImage(image, gallery.imageUrls.get(i));
            TextView caption = new TextView(this);
            caption.setText(gallery.captions.get(i));
            mList.addView(caption);
        }
    }
}
