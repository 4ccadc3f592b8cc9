/*
 * Background job that gathers saved articles from two older storage formats and merges them into
 * the bookmark map kept in nv_bookmarked.bodge. setData must be called before execute.
 * doInBackground loads the current bookmarks, converts the oldest JSON files and then the
 * serialized Stub maps into StubModel items, and adds only ids not already present. onPostExecute
 * runs on the main thread. It publishes and saves the merged map only if something was added, then
 * signals the listener.
 */
package com.sollario.peltato.components.compatability;

import android.content.Context;
import android.os.AsyncTask;

import com.sollario.peltato.MyApplication;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.components.SavedObjectsIO;
import com.sollario.peltato.downloads.Parser_OldObjects;
import com.sollario.peltato.models.StubModel;
import com.sollario.utilities.DeviceUtils;

import customobject.Stub;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class SavedArticlesChecker extends AsyncTask<Void, Integer, Void>
{
	private static String TAG = "com.sollario.peltato.components.compatability.SavedArticlesChecker";

	protected boolean mHasChanged = false;
	protected Context mContext;
	protected Listeners.EditionDetailListener mDetailListener;
	
	protected LinkedHashMap<String, StubModel> mBookmarkItems;
	
	protected MyApplication mApplication;
	
	public void setData(Context context, Listeners.EditionDetailListener detailListener)
	{
		try 
		{
			mDetailListener = detailListener;
			mContext = context;
			mApplication = MyApplication.getInstance();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	protected Void doInBackground(Void... params)
	{
		try
		{
			// Loading the saved bookmarks first means an existing entry wins over a migrated one
			// with the same id. A null result is replaced with an empty map in addingToNewList.
			mBookmarkItems = mApplication.mSaveIOHelper.loadSavedItems("nv_bookmarked.bodge");
			checkVeryOldArticles();
			checkOldArticles();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * The oldest format is one JSON file per content type, named by device class. Phones use
	 * Saved_article.json, Saved_blog.json and Saved_column.json; extra-large tablets use
	 * Saved_Articlesarticles.json, Saved_Articlesblogs.json and Saved_Articlescolumns.json. Only
	 * the first line is read, parsed as an object whose "articles" array holds the stubs. Each
	 * file is deleted right after it is read, so it is taken in only once.
	 */
	protected void checkVeryOldArticles()
	{
		try 
		{
			ArrayList<String> types = new ArrayList<String>();
			String prefix = "Saved_Articles";
			if ( !DeviceUtils.isXLargeTablet( mContext ))
			{
				types.add("article");
				types.add("blog");
				types.add("column");
				prefix = "Saved_";
			}
			else 
			{
				types.add("articles");
				types.add("blogs");
				types.add("columns");
			}
			
			JSONArray oldArticleJSArray;
			JSONArray veryOldArticles = new JSONArray();
			JSONArray stubs = new JSONArray();
			File savedFile;
			String json;
			BufferedReader bufferedReader;
			for (int i = 0; i < 3; i++)
			{
				savedFile = mContext.getFileStreamPath(prefix+types.get(i)+".json");
				if(savedFile.exists())
				{					
					bufferedReader = new BufferedReader(new FileReader(savedFile));
					json = bufferedReader.readLine();
					bufferedReader.close();
					oldArticleJSArray = new JSONObject( json ).getJSONArray("articles");
					veryOldArticles.put(oldArticleJSArray);
					savedFile.delete();
				}
			}
			
			// Flattens the per-file arrays into a single list of stub objects; files with 2 and 3
			// articles give 5 entries.
			if ( veryOldArticles.length() > 0 )
			{
				int size = veryOldArticles.length();
				JSONArray sizeOfArray;
				int nestedSize = 0;
				for ( int i = 0; i < size; i++ )
				{
					sizeOfArray = veryOldArticles.getJSONArray(i);
					nestedSize = sizeOfArray.length();
					for (int j = 0; j < nestedSize; j++)
					{
						stubs.put(sizeOfArray.getJSONObject(j));
					}
				}
				
				size = stubs.length();
				for (int i = 0; i < size; i++ )
				{
					stubs.getJSONObject(i);
				}
			}
			
			if (stubs.length() > 0)
			{
				int size = stubs.length();
				JSONObject jsObject;
				Parser_OldObjects parser = new Parser_OldObjects();
				StubModel item;
				ArrayList<StubModel> stubList = new ArrayList<StubModel>();
				for ( int i = 0; i < size; i++ )
				{
					// optJSONObject returns null for entries that are not objects, and the parser
					// may return null for stubs it cannot read; both are dropped.
					jsObject = stubs.optJSONObject(i);
					if(jsObject != null)
					{
						item = parser.parseVeryOldStubs(jsObject);
						if ( item != null )
						{
							stubList.add(item);
						}
					}
				}
				
				if ( stubList.size() > 0 )
				{
					addingToNewList(stubList);
				}
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * The next format is three serialized LinkedHashMap files of Stub objects for articles, photos
	 * and videos. A file that is missing or not a map is skipped. Unlike the JSON files, these are
	 * left in place.
	 */
	protected void checkOldArticles()
	{
		try 
		{
			//Old Article bodge files, these need updating too
			Object articlesObject = SavedObjectsIO.loadFile( mContext, "savedArticleItems.bodge");
			LinkedHashMap<String, Stub> articles = null;
			if( articlesObject != null && articlesObject instanceof LinkedHashMap )
			{
				 articles = (LinkedHashMap<String, Stub>)articlesObject;
			}
			
			Object photosObject = SavedObjectsIO.loadFile( mContext, "savedPhotoItems.bodge");
			LinkedHashMap<String, Stub> photos = null;
			if( photosObject != null && photosObject instanceof LinkedHashMap )
			{
				 photos = (LinkedHashMap<String, Stub>)photosObject;
			}
			
			Object videosObject = SavedObjectsIO.loadFile( mContext, "savedVideoItems.bodge");
			LinkedHashMap<String, Stub> videos = null;
			if( videosObject != null && videosObject instanceof LinkedHashMap )
			{
				 videos = (LinkedHashMap<String, Stub>)videosObject;
			}
			
			ArrayList<Stub> oldArticles = new ArrayList<Stub>();
			if(articles != null && articles.size() > 0)
			{
				checkOldContents(oldArticles, articles);
			}
			
			if(photos != null && photos.size() > 0)
			{
				checkOldContents(oldArticles, photos);
			}
			
			if(videos != null && videos.size() > 0)
			{
				checkOldContents(oldArticles, videos);
			}
			
			if ( oldArticles.size() > 0 )
			{
				ArrayList<StubModel> stubList = new ArrayList<StubModel>();
				Parser_OldObjects parser = new Parser_OldObjects();
				int size = oldArticles.size();
				StubModel stub;
				for (int i = 0; i < size; i++ )
				{
					stub = parser.convertOldStub(oldArticles.get(i));
					if ( stub != null )
					{
						stubList.add(stub);
					}
				}
				if ( stubList.size() > 0 )
				{
					addingToNewList( stubList );
				}
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Appends every non-null Stub value, in map order, to arrayList; the keys are not used.
	 */
	protected void checkOldContents( ArrayList<Stub> arrayList, LinkedHashMap<String, Stub> items)
	{
		try 
		{
			Set<Entry<String, Stub>> set = items.entrySet();
			Iterator<Entry<String, Stub>> i = null;
			Entry<String, Stub> entry = null;
			Stub stub = null;
			
			if ( set != null )
			{
				i = set.iterator();
				while ( i.hasNext() )
				{
					entry = i.next();
					stub = entry.getValue();
					if ( stub != null )
					{
						arrayList.add(stub);
					}
				}
			}
		}
		catch (Exception e )
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds each item whose id is not yet a key, so the first item with a given id wins, whether it
	 * was already saved or came earlier in this batch. mHasChanged is set whenever anything is
	 * added, which is what later decides whether to save.
	 */
	protected void addingToNewList( ArrayList<StubModel> stubs )
	{
		try 
		{
			int size = stubs.size();
			StubModel item = null;
			boolean addToList = true;
			if ( mBookmarkItems == null )
			{
				mBookmarkItems = new LinkedHashMap<String, StubModel>();
			}
			for ( int i = 0; i < size; i++ )
			{
				item = stubs.get(i);
				addToList = false;
				if ( mBookmarkItems == null || mBookmarkItems.size() <= 0 )
				{
					addToList = true;
				}
				else
				{
					if ( !mBookmarkItems.containsKey( item.id ))
					{
						addToList = true;
					}
				}
				if ( addToList )
				{
					mBookmarkItems.put(item.id, item );
					mHasChanged = true;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Any exception thrown here calls failed instead of complete. Exceptions in doInBackground
	 * were only printed, so complete still follows a migration that stopped partway.
	 */
	@Override
	protected void onPostExecute(Void result)
	{
		try 
		{
			if (mHasChanged )
			{
				mApplication.mBookmarkItems = mBookmarkItems;
				SavedObjectsIO.saveToFile(mContext, mBookmarkItems, "nv_bookmarked.bodge");
			}
			
			if( mDetailListener != null )
			{
				mDetailListener.complete();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if ( mDetailListener != null )
			{
				mDetailListener.failed();
			}
		}
		
	}

}
