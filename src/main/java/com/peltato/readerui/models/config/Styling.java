/*
 * Serializable styling section that carries one background colour string, read-only.
 */
package com.peltato.readerui.models.config;

public class Styling implements java.io.Serializable
{
	private String backgroundColour;
	
	public String getBackgroundColour()
	{
		return backgroundColour;
	}
	
}
