/*
 * Groups the contents of one section front row under a row type, keeping the list reference passed
 * in rather than a copy.
 */
package com.sollario.peltato.utilities.modules;

import com.sollario.peltato.utilities.PeltatoEnums;

import java.util.ArrayList;

/**
 * Basic section front row structure
 * ('mType' property identifies the kind of row)
 */
public class SectionFrontRowModule {
    public PeltatoEnums.SectionFrontRowType mType;
    public ArrayList<Object> mContentsList;
    public String title;
    public String logo;
    /**
     * No constructor sets this, so it stays -999 until assigned directly.
     */
    public int rowPosition=-999;
    public int backgroundColor=-999;

    public SectionFrontRowModule(PeltatoEnums.SectionFrontRowType type,ArrayList<Object> contentsList){
        mType=type;
        mContentsList=contentsList;
    }


    public SectionFrontRowModule(PeltatoEnums.SectionFrontRowType type,ArrayList<Object> contentsList,int backgroundColor){
        mType=type;
        mContentsList=contentsList;
        this.backgroundColor = backgroundColor;
    }

    /**
     * Gives the same result as the first constructor, with the arguments swapped.
     */
    public SectionFrontRowModule(ArrayList<Object>contentsList, PeltatoEnums.SectionFrontRowType type){
        mContentsList=contentsList;
        mType=type;
    }
}
