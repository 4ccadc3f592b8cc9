/*
 * Serializable configuration entry holding a single string, read only through its getter.
 */
package com.peltato.readerui.models.config;

public class AdvertisingItem implements java.io.Serializable
{
	
	private String jsonMember;
	
	public String getJsonMember()
	{
		return jsonMember;
	}
	
}
