/*
 * Top-level serializable configuration that gathers advertising entries, the article toolbar, the
 * menu, reader settings and the reader toolbar, and fits them into the SDK's content interface.
 * Its sections are public fields, so they can be assigned directly as well as read through the
 * getters. Of the interface methods, only getSizeOfContent does real work; the others return fixed
 * false, null or 0 values, and addContent returns false without storing anything.
 */
package com.peltato.readerui.models.config;

import com.sollario.reader_sdk.component.object.content.IContent;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

public class PeltatoConfigModel implements IContent, Serializable
{
	
	public List<AdvertisingItem> advertising;
	public ArticleToolbar articleToolbar;
	public Menu menu;
	public Reader reader;
	public ReaderToolbar readerToolbar;
	
	/**
	 * Leaves every section null until it is assigned.
	 */
	public PeltatoConfigModel()
	{
	
	}
	
	public Reader getReader()
	{
		return reader;
	}
	
	public ReaderToolbar getReaderToolbar()
	{
		return readerToolbar;
	}
	
	public ArticleToolbar getArticleToolbar()
	{
		return articleToolbar;
	}
	
	public List<AdvertisingItem> getAdvertising()
	{
		return advertising;
	}
	
	public Menu getMenu()
	{
		return menu;
	}
	
	@Override
	public boolean isFromCache()
	{
		return false;
	}
	
	@Override
	public String getUrl()
	{
		return null;
	}
	
	@Override
	public int getSizeOfContent()
	{
		// Size is the byte length of Java serialization of this whole object graph, so every
		// nested section must be Serializable. Any exception is printed and 0 is returned, which
		// makes a failure look like empty content.
		int size = 0;
		try
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(this);
			// The object is serialized again on every call, so the cost grows with the
			// configuration's size.
			size = bos.toByteArray().length;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return size;
	}
	
	@Override
	public String getContentDir()
	{
		return null;
	}
	
	@Override
	public String getKey()
	{
		return null;
	}
	
	@Override
	public boolean isBookmarked()
	{
		return false;
	}
	
	@Override
	public String getFileName()
	{
		return null;
	}
	
	@Override
	public String getPageType()
	{
		return null;
	}
	
	@Override
	public String getParentId()
	{
		return null;
	}
	
	@Override
	public String getFullPath()
	{
		return null;
	}
	
	@Override
	public String getDisplayName()
	{
		return null;
	}
	
	@Override
	public boolean isDownloaded()
	{
		return false;
	}
	
	@Override
	public boolean addContent(IContent c)
	{
		return false;
	}
	
	@Override
	public String getId()
	{
		return null;
	}
	
	@Override
	public boolean hasContent()
	{
		return false;
	}
	
	@Override
	public long getLastModified()
	{
		return 0;
	}
	
	@Override
	public String getContentType()
	{
		return null;
	}
	
	@Override
	public boolean isEncrypted()
	{
		return false;
	}
	
	@Override
	public boolean isFromZip()
	{
		return false;
	}
}
