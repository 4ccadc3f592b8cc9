/*
 * Serializable icon entry for the reader toolbar's tablet list: four string fields readable
 * through getters, with no setters.
 */
package com.peltato.readerui.models.config;

public class IconsTabletItem implements java.io.Serializable
{
	
	private String name;
	
	private String text;
	
	private String tint;
	
	private String iconFileName;
	
	public String getName()
	{
		return name;
	}
	
	public String getText()
	{
		return text;
	}
	
	public String getTint()
	{
		return tint;
	}
	
	public String getIconFileName()
	{
		return iconFileName;
	}
	
}
