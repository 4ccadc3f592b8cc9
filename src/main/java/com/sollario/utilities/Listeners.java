package com.sollario.utilities;

/**
 * Callback types shared by the sollario libraries (billing, licensing, reader).
 */
public class Listeners {

    public interface CompleteFailedListener {
        void complete();

        void failed();
    }
}
