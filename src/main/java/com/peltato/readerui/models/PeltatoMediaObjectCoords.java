/*
 * Mutable holder pairing an edition identifier and a page number with the media objects placed on
 * that page. Each field has a plain getter and setter, and nothing checks that the required values
 * are present.
 */
package com.peltato.readerui.models;

import com.sollario.reader_sdk.component.object.content.MediaObject;

import java.util.List;

public class PeltatoMediaObjectCoords
{
    //Resulting object MUST contain;
    private String editionGuid;
    private int pageNum;
    private List<MediaObject> locations;  //This can contain multiple MediaObjects - with the coords of where they live
    
    public String getEditionGuid()
    {
        return editionGuid;
    }
    
    public void setEditionGuid(final String editionGuid)
    {
        this.editionGuid = editionGuid;
    }
    
    public int getPageNum()
    {
        return pageNum;
    }
    
    public void setPageNum(final int pageNum)
    {
        this.pageNum = pageNum;
    }
    
    public List<MediaObject> getLocations()
    {
        return locations;
    }
    
    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show
     * through getLocations.
     */
    public void setLocations(final List<MediaObject> locations)
    {
        this.locations = locations;
    }
    
}
