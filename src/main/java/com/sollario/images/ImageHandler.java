package com.sollario.images;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.sollario.images.component.Listeners;

import java.io.File;

/**
 * Loads images into views: urls from the network (through Glide, with its memory and disk caches)
 * and saved files from disk.
 */
public class ImageHandler
{
    private static ImageHandler sInstance;

    public static synchronized ImageHandler getInstance()
    {
        if(sInstance == null)
            sInstance = new ImageHandler();
        return sInstance;
    }

    /** Stops any load still pending for this view, so a recycled view never shows an older item's image. */
    public void cancelWork(ImageView imageView)
    {
        if(imageView != null)
            Glide.with(imageView).clear(imageView);
    }

    public void loadImage(ImageView imageView, String url)
    {
        loadImage(imageView, url, false, null);
    }

    /**
     * Puts the image at url into the view and then tells the listener. skipMemoryCache makes it load
     * again rather than reuse a copy held in memory.
     */
    public void loadImage(ImageView imageView, final String url, boolean skipMemoryCache, final Listeners.Listener_ImageLoader listener)
    {
        if(imageView == null)
            return;
        if(TextUtils.isEmpty(url))
        {
            if(listener != null)
                listener.failed(url);
            return;
        }
        Glide.with(imageView)
                .load(url)
                .skipMemoryCache(skipMemoryCache)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .listener(new RequestListener<Drawable>()
                {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, Target<Drawable> target, boolean isFirstResource)
                    {
                        if(listener != null)
                            listener.failed(url);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
                    {
                        if(listener != null)
                            listener.complete(url);
                        return false;
                    }
                })
                .into(imageView);
    }

    /** Puts a saved image file into the view. */
    public void loadBitmap(String path, ImageView imageView)
    {
        if(imageView == null || TextUtils.isEmpty(path))
            return;
        Glide.with(imageView).load(new File(path)).into(imageView);
    }
}
