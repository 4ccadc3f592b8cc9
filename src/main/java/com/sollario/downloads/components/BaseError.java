package com.sollario.downloads.components;

import android.content.Context;

/**
 * An error that a download can end with: a code and a message that can be shown to the user.
 */
public interface BaseError
{
    String getUserMsg(Context context);

    int getErrorCode();
}
