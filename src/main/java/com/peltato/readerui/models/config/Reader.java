/*
 * Serializable wrapper that exposes the reader settings section read-only.
 */
package com.peltato.readerui.models.config;

public class Reader implements java.io.Serializable
{
	
	private Settings settings;
	
	public Settings getSettings()
	{
		return settings;
	}
	
}
