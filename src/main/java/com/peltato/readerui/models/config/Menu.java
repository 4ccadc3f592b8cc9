/*
 * Serializable holder for the menu's list of entries; the setter replaces the list reference
 * outright.
 */
package com.peltato.readerui.models.config;

import java.util.List;

public class Menu implements java.io.Serializable
{
	
	private List<MenuitemsItem> menuitems;
	
	public List<MenuitemsItem> getMenuitems()
	{
		return menuitems;
	}
	
	public void setMenuitems(List<MenuitemsItem> items)
	{
		menuitems = items;
	}
	
}
