/*
 * Serializable reader toolbar section holding separate phone and tablet icon lists plus shared
 * styling. Every field has a getter, and a setter that stores the given reference as it is.
 */
package com.peltato.readerui.models.config;

import java.util.List;

public class ReaderToolbar implements java.io.Serializable
{
	
	private List<IconsPhoneItem> iconsPhone;
	private List<IconsTabletItem> iconsTablet;
	private Styling styling;
	
	public Styling getStyling()
	{
		return styling;
	}
	
	public List<IconsTabletItem> getIconsTablet()
	{
		return iconsTablet;
	}
	
	public List<IconsPhoneItem> getIconsPhone()
	{
		return iconsPhone;
	}
	
	public void setStyling(Styling s)
	{
		styling = s;
	}
	
	public void setIconsTablet(List<IconsTabletItem> s)
	{
		iconsTablet = s;
	}
	
	public void setIconsPhone(List<IconsPhoneItem> s)
	{
		iconsPhone = s;
	}
	
}
