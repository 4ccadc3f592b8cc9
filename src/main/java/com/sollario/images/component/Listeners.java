package com.sollario.images.component;

public class Listeners
{
    /** Told when an image has been put into its view, or could not be loaded. */
    public interface Listener_ImageLoader
    {
        void complete(String url);

        void failed(String url);
    }
}
