/*
 * Serializable reader settings: a background colour string and boolean flags for tutorials, a
 * broadsheet flag, on-launch behaviour and an exists flag, all readable only through getters. A
 * flag that is never set reads false, the Java default for boolean fields.
 */
package com.peltato.readerui.models.config;

public class Settings implements java.io.Serializable
{
	
	private boolean alwaysShowTutorial;
	
	private boolean broadsheet;
	
	private String backgroundColor;
	
	private boolean dpsOnLaunch;
	
	private boolean showTutorial;
	
	private boolean exists;
	
	private boolean helpOnLaunch;
	
	
	public boolean isAlwaysShowTutorial()
	{
		return alwaysShowTutorial;
	}
	
	public boolean isBroadsheet()
	{
		return broadsheet;
	}
	
	public String getBackgroundColor()
	{
		return backgroundColor;
	}
	
	public boolean isDpsOnLaunch()
	{
		return dpsOnLaunch;
	}
	
	public boolean isShowTutorial()
	{
		return showTutorial;
	}
	
	public boolean isExists()
	{
		return exists;
	}
	
	public boolean isHelpOnLaunch()
	{
		return helpOnLaunch;
	}
}
