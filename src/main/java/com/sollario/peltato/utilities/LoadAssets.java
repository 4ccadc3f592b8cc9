/*
 * Loads a bitmap from the app's assets on a background thread and shows it in an ImageView on the
 * main thread. Before execute() the caller sets mAssetmanager, mParentFolder and mFile for the
 * existence check, mUrl as the path to open and to compare with the view's tag, and mImageView.
 * doInBackground returns null when the file is absent or decoding fails. onPostExecute shows a
 * bitmap only when the tag matches mUrl, and otherwise hides the view when its tag is not a
 * string, or when nothing was decoded and the tag matches.
 */
package com.sollario.peltato.utilities;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.sollario.peltato.R;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public class LoadAssets extends AsyncTask<Void, Void, Bitmap>
{
    public String mUrl;
    public String mFile;
    /**
     * Defaults to empty, which makes AssetManager.list read the root of the assets folder.
     */
    public String mParentFolder = "";

    public ImageView mImageView;

    public AssetManager mAssetmanager;

    @Override
    protected Bitmap doInBackground(Void... params)
    {
        InputStream inputStream = null;
        Bitmap bitmap = null;

        try
        {
            // mFile is compared with the bare names in this listing while mUrl is the full path
            // opened below, so for the check to hold they should name one asset, e.g. folder
            // icons, file a.png, path icons/a.png.
            List<String> files = Arrays.asList(mAssetmanager.list(mParentFolder));
            if(files.contains(mFile))
            {
                inputStream = mAssetmanager.open(mUrl);

                if(inputStream != null)
                {
                    // decodeStream returns null for data it cannot decode, and that null flows out
                    // as the result.
                    bitmap = BitmapFactory.decodeStream(inputStream);
                }
            }
            else
            {
                Log.d(this.getClass().getSimpleName(), "No Team Icon: " + mUrl);
            }
        }
        catch (Exception ex)
        {
            // Any failure, such as a missing folder or an IOException, is printed and yields a
            // null bitmap.
            ex.printStackTrace();
        }
        finally
        {
            // Closing in finally releases the stream on both the success and the exception paths.
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        try {
            if (mImageView != null) {
                // The tag is compared with mUrl ignoring case. If the view was rebound to another
                // URL after this task started, the late result is dropped and the view is left alone.
                if (result != null && mImageView != null && mImageView.getTag(R.id.tag_metakey) instanceof String) {
                    if (((String) mImageView.getTag(R.id.tag_metakey)).equalsIgnoreCase(mUrl)) {
                        mImageView.setImageBitmap(result);
                        mImageView.setVisibility(View.VISIBLE);
                    }
                    else {
                        // The view now belongs to another URL, so it is not touched here.
                    }
                }
                else if (!(mImageView.getTag(R.id.tag_metakey) instanceof String)
                        || ((String) mImageView.getTag(R.id.tag_metakey)).equalsIgnoreCase(mUrl))
                {
                    // Resource id 0 clears the drawable, and INVISIBLE keeps the view's layout
                    // space, unlike GONE.
                    mImageView.setImageResource(0);
                    mImageView.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            // Exceptions are printed rather than thrown, so a failure here does not crash the main
            // thread.
            e.printStackTrace();
        }
    }
}
