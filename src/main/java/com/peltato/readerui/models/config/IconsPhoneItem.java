/*
 * Serializable icon entry for the reader toolbar's phone list, with the same four string fields as
 * the other icon entries.
 */
package com.peltato.readerui.models.config;

public class IconsPhoneItem implements java.io.Serializable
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
	
	/**
	 * Unlike the tablet entry, every field here has a setter, so entries can be built or changed
	 * in code after creation.
	 */
	public void setName(String s)
	{
		name = s;
	}
	
	public void setText(String s)
	{
		text = s;
	}
	
	public void setTint(String s)
	{
		tint = s;
	}
	
	public void setIconFileName(String s)
	{
		iconFileName = s;
	}
	
}
