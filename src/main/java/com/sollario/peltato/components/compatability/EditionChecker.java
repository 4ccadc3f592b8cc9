/*
 * For each edition in the old saved-editions store, fetches its current details. When the
 * publication id has changed, it moves the edition's folder under the new publication and updates
 * the loaded record. The edition guids are stacked first and fetched one at a time: each success
 * or failure callback starts the next request, so requests never overlap. The listener's complete
 * fires once, after the stack empties, or at once if nothing was saved. mContext is cleared at the
 * end so the checker keeps no Context.
 */
package com.sollario.peltato.components.compatability;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Cache;
import com.android.volley.toolbox.HttpHeaderParser;
import com.sollario.downloads.RequestQueueSingleton;
import com.sollario.downloads.components.BaseError;
import com.sollario.downloads.interfaces.Listeners;
import com.sollario.peltato.MyApplication;
import com.sollario.peltato.R;
import com.sollario.peltato.components.SavedReaderContentIO;

import customobject.SerializablePSEdition;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.json.JSONObject;

	public class EditionChecker
	{
		private final String TAG = "EditionChecker";
		protected String mEditionDetailUrl; 
		protected Context mContext;
		protected Stack<String> mEditionGuids;
		protected HashMap<String, SerializablePSEdition> mOldSavedEditions;
		
		protected Listeners.DownloadListener mInternalListener;
		protected com.sollario.peltato.components.Listeners.EditionDetailListener mListener;
		protected MyApplication myApplication;
		protected String mRootDir;
		
		public EditionChecker()
		{}
		
		/**
		 * Sets every field the download callbacks read before the first request is made. Guids are
		 * pushed in map iteration order and popped last-first, so the fetch order is not defined.
		 */
		public void checkEditions(Context context, com.sollario.peltato.components.Listeners.EditionDetailListener listener)
		{
			try
			{
				mListener = listener;
				mContext = context;
				myApplication = MyApplication.getInstance();
				mOldSavedEditions = SavedReaderContentIO.loadOldSavedEditions(context);
				if ( mOldSavedEditions == null || mOldSavedEditions.size() <= 0)
				{
					mContext = null;
					if ( mListener != null )
					{
						mListener.complete();
					}
					return;
				}
				
				mRootDir = mContext.getFilesDir().toString()+"/pdfs/";
				mEditionGuids = new Stack<String>();
				mInternalListener = new Listeners.DownloadListener() 
				{					
					@Override
					public void onSuccess(String url, boolean fromCache, Cache.Entry cacheEntry)
					{
						parseEditionDetails(url, fromCache, cacheEntry);
						downloadNextEditionDetails();
					}
					
					@Override
					public void onFailure(String key, BaseError error)
					{
						downloadNextEditionDetails();
					}
					
					@Override
					public void onAddedToDownloadQueue()
					{}
				};
				
				
				Set<?> set = mOldSavedEditions.entrySet();
				Iterator<?> i = set.iterator();
				mEditionDetailUrl = mContext.getString(R.string.urls_editionDetails);
				while(i.hasNext())
				{
					@SuppressWarnings("unchecked")
					Map.Entry<String, SerializablePSEdition> oldEdition = (Map.Entry<String, SerializablePSEdition>)i.next();
					SerializablePSEdition edition = oldEdition.getValue();
					mEditionGuids.add(edition.editionguid);
				}
				downloadNextEditionDetails();
			}
			catch ( Exception e )
			{
				e.printStackTrace();
			}
			
		}
		
		/** Asks for the details of the next stacked edition, one at a time; with none left, the check is complete. */
		protected void downloadNextEditionDetails()
		{
			if ( !mEditionGuids.isEmpty() )
			{
				RequestQueueSingleton.getInstance().download(mEditionDetailUrl + "/" + mEditionGuids.pop(), false, false, null, TAG, mInternalListener);
				return;
			}
			mContext = null;
			if ( mListener != null )
			{
				mListener.complete();
			}
		}
		
		protected void parseEditionDetails(String url, boolean fromCache, Cache.Entry cacheEntry)
		{
			try
			{				
				// Decodes the body with the charset from the response headers, falling back to
				// UTF-8. It finds the saved edition by the EditionGuid the server returned, not by
				// the URL that was requested.
				String jsonString = new String(cacheEntry.data, HttpHeaderParser.parseCharset(cacheEntry.responseHeaders, StandardCharsets.UTF_8.displayName()));
				JSONObject jsonObject = new JSONObject(jsonString);
				String editionGuid = jsonObject.optString("EditionGuid");
				String pubGuid = jsonObject.optString("PubGuid");
				SerializablePSEdition savedEdition = mOldSavedEditions.get(editionGuid);
				if ( !TextUtils.isEmpty(editionGuid) && !TextUtils.isEmpty(pubGuid))
				{
					// A changed PubGuid moves root/oldPub/edition to root/newPub/edition; for
					// example, publication A becoming B moves pdfs/A/E1 to pdfs/B/E1. mkdirs makes
					// the target first, and the result of renameTo is only logged. The record's
					// pubguid is updated even when the old folder does not exist.
					if ( !savedEdition.pubguid.equalsIgnoreCase(pubGuid))
					{
						File oldRootDir = new File(mRootDir+"/"+savedEdition.pubguid);
						File newRootDir = new File(mRootDir+"/"+pubGuid);
						newRootDir.mkdirs();
						File editionDir = new File(oldRootDir+"/"+savedEdition.editionguid);
						if ( editionDir.exists() )
						{
							File newEditionDir = new File(newRootDir+"/"+savedEdition.editionguid);
							newEditionDir.mkdirs();
							Log.w(TAG, "Writing "+editionDir.toString()+" to "+newEditionDir.toString());
							boolean success = editionDir.renameTo(newEditionDir);
							Log.e(TAG, "Success: "+success);
						}
						savedEdition.pubguid = pubGuid;
					}
				}
			}
			catch ( Exception e )
			{
				e.printStackTrace();
			}
		}
	}
