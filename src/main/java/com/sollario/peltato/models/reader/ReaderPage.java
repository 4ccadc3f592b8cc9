/*
 * Holds the data for one reader page as plain public fields, and can make a field-by-field copy of
 * itself or a one-line text dump of those fields; it uses Java serialization rather than
 * Parcelable.
 */
package com.sollario.peltato.models.reader;

import java.io.Serializable;

public class ReaderPage implements Serializable
{
	private static final long serialVersionUID = -6411517284411118735L;
	
	public String pdfUrl;
	public String viewId;
	public String pageIdentifier;
	public String preview;
	public boolean suggestDpsMode = false;
	public boolean loadedSafely = false;
	
	public ReaderPage() 
	{
		
	}
	
	/**
	 * Builds the copy through the no-argument constructor rather than super.clone, so Cloneable is
	 * not needed and no CloneNotSupportedException can arise; the String fields are immutable, so
	 * sharing them with the copy is harmless.
	 */
	public ReaderPage clone()
	{
		ReaderPage readerPage = new ReaderPage();
		readerPage.pdfUrl = pdfUrl;
		readerPage.viewId = viewId;
		readerPage.pageIdentifier = pageIdentifier;
		readerPage.preview = preview;
		readerPage.suggestDpsMode = suggestDpsMode;
		readerPage.loadedSafely = loadedSafely;
		return readerPage;
	}
	
	
	@Override
	public String toString() 
	{
		return "pdfUrl: " + pdfUrl + ", viewId: " + viewId + ", pageIdent: " + pageIdentifier + ", preview: " + preview + ", dpsHint: " + suggestDpsMode + ", loadedSafely: " + loadedSafely ;
	}
}
