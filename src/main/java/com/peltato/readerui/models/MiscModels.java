package com.peltato.readerui.models;

import com.peltato.readerui.models.navigation.SectionModel;

//Class wrapper for nav models
public class MiscModels
{
	/**
	 * Each nested class stands for one kind of navigation row. The bar and version classes hold no
	 * data, so only their type tells them apart.
	 */
	public static class Navigation
	{
		//Base blank class for nav top bar
		public static class TopBar
		{
			
		}
		
		//Base blank class for the search bar
		public static class SearchBar
		{
			
		}
		
		//Sponsored Bar, but contains details about the sponsored section
		public static class SponsoredItem
		{
			public SectionModel sectionModel;
			
			/**
			 * The section model is kept by reference, not copied, and null is accepted. The same
			 * applies to the other item classes.
			 */
			public SponsoredItem(SectionModel sm)
			{
				sectionModel = sm;
			}
		}
		
		//Base blank class for the grey bar
		public static class GreyBar
		{
			
		}
		
		//Main section bar, but contains details about the main section
		public static class MainSectionItem
		{
			public SectionModel sectionModel;
			
			public MainSectionItem(SectionModel sm)
			{
				sectionModel = sm;
			}
		}
		
		//Sub section bar, but contains details about this sub section
		public static class SubSectionItem
		{
			public SectionModel sectionModel;
			
			public SubSectionItem(SectionModel sm)
			{
				sectionModel = sm;
			}
		}
		
		//Base blank class for the my town bar
		public static class MyTownBar
		{
			
		}
		
		//My town section bar, but contains details about the section
		public static class MyTownItem
		{
			public SectionModel sectionModel;
			
			public MyTownItem(SectionModel sm)
			{
				sectionModel = sm;
			}
		}
		
		//Base for version code
		public static class VersionCode
		{
			
		}

	}
}
