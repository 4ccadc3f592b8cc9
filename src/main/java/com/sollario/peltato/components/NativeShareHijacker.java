package com.sollario.peltato.components;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.sollario.peltato.OmnitureTracking;
import com.sollario.peltato.R;
import com.sollario.peltato.models.OmnitureModel;
import com.sollario.peltato.utilities.PeltatoEnums;

/**
 * Hands content to the system's share sheet (or an e-mail to the mail app), and records the share with
 * the item's tracking data.
 */
public class NativeShareHijacker
{
    protected final Context mContext;

    public NativeShareHijacker(Context context)
    {
        mContext = context;
    }

    /** Writes an e-mail to this address. */
    public void setupHijacker(String emailAddress)
    {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", emailAddress, null));
        start(Intent.createChooser(intent, mContext.getString(R.string.Share)));
    }

    public void setupHijacker(String title, String link)
    {
        setupHijacker(null, title, link, null, true);
    }

    public void setupHijacker(String title, String link, OmnitureModel omniture)
    {
        setupHijacker(null, title, link, omniture, true);
    }

    /**
     * Shares the link with the title as its subject; message, when given, goes before the link.
     * trackShare records the share with omniture.
     */
    public void setupHijacker(String message, String title, String link, OmnitureModel omniture, boolean trackShare)
    {
        if (TextUtils.isEmpty(link) && TextUtils.isEmpty(message))
            return;

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (!TextUtils.isEmpty(title))
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        String text = TextUtils.isEmpty(message) ? link : (TextUtils.isEmpty(link) ? message : message + "\n" + link);
        intent.putExtra(Intent.EXTRA_TEXT, text);

        if (trackShare)
            OmnitureTracking.trackAction("share", omniture, PeltatoEnums.OmnitureSource.App);

        start(Intent.createChooser(intent, mContext.getString(R.string.Share)));
    }

    protected void start(Intent chooser)
    {
        try
        {
            if (!(mContext instanceof android.app.Activity))
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(chooser);
        }
        catch (ActivityNotFoundException e)
        {
            Toast.makeText(mContext, mContext.getString(R.string.share_no_shareavailable), Toast.LENGTH_SHORT).show();
        }
    }
}
