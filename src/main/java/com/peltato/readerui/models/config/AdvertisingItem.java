package com.peltato.readerui.models.config;

public class AdvertisingItem
{
	
	/**
	 * This field is never assigned in this class, so it reads null unless filled from outside.
	 */
	private String jsonMember;
	
	public String getJsonMember()
	{
		return jsonMember;
	}
	
}
