/*
 * Serializable article toolbar section: a list of icon entries plus styling, both exposed
 * read-only.
 */
package com.peltato.readerui.models.config;

import java.util.List;

public class ArticleToolbar implements java.io.Serializable
{
	
	private List<IconsItem> icons;
	
	private Styling styling;
	
	public Styling getStyling()
	{
		return styling;
	}
	
	public List<IconsItem> getIcons()
	{
		return icons;
	}
	
}
