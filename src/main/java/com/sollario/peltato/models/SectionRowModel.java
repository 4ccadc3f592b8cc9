/*
 * Holds one row of a section front: a core item, a NativoItemModule, a banner advert, two untyped
 * modules, a sponsored flag and two lists of related content. It is not parcelled.
 */
package com.sollario.peltato.models;

import com.sollario.peltato.utilities.modules.NativoItemModule;
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew;
import com.sollario.peltato.viewholder.BannerCubeAdvertVH;

import java.util.ArrayList;

public class SectionRowModel {

    public SectionFrontItemModuleNew coreItem;
    public NativoItemModule nativoItem;
    public BannerCubeAdvertVH.RecyclerAdvert recyclerAdvert;
    public Object paperModule;
    public Object greyBarModule;
    public boolean sponsoredContent = false;
    public ArrayList<Object> preRelatedContent;
    public ArrayList<Object> relatedContent;

    public SectionRowModel() {
    }

    /**
     * Sets only coreItem; every other field stays null, and sponsoredContent stays false.
     */
    public SectionRowModel(SectionFrontItemModuleNew sectionFrontItemModule) {
        coreItem = sectionFrontItemModule;
    }
}
