/*
 * Extends ReaderPage with a name, edition and publication identifiers, a publication name and a
 * page number, and offers its own copy method that fills the inherited fields and the new ones.
 */
package com.sollario.peltato.models.reader;

public class SavedReaderPage extends ReaderPage 
{
	private static final long serialVersionUID = 6395529458969185945L;

	public String name;
	public String editionGuid;
	public String publicationGuid;
	public String publicationName;
	public int pageNumber;
	
	public SavedReaderPage() 
	{
		
	}
	
	/**
	 * Overrides clone with a covariant SavedReaderPage return and builds the copy directly instead
	 * of calling ReaderPage.clone, so a field added to either class has to be copied here by hand.
	 */
	public SavedReaderPage clone()
	{
		SavedReaderPage savedReaderPage = new SavedReaderPage();
		savedReaderPage.pdfUrl = pdfUrl;
		savedReaderPage.viewId = viewId;
		savedReaderPage.pageIdentifier = pageIdentifier;
		savedReaderPage.preview = preview;
		savedReaderPage.suggestDpsMode = suggestDpsMode;
		savedReaderPage.name = name;
		savedReaderPage.editionGuid = editionGuid;
		savedReaderPage.publicationGuid = publicationGuid;
		savedReaderPage.publicationName = publicationName;
		savedReaderPage.pageNumber = pageNumber;
		return savedReaderPage;
	}
}
