/*
 * Serializable description of one toolbar icon: name, display text, tint string and icon file
 * name, each readable only through a getter.
 */
package com.peltato.readerui.models.config;

public class IconsItem implements java.io.Serializable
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
