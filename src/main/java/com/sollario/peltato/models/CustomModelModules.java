/*
 * Wraps one module entry with the position where it belongs, so a list of these can be sorted by
 * position. Each constructor fills a different subset of the item module, row module, module
 * model, last module and last-module position. Fields a constructor does not set stay null, 0 or
 * false, so callers must know which getter applies to which entry.
 */
package com.sollario.peltato.models;

import com.sollario.peltato.models.navigation.ModuleModel;
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew;
import com.sollario.peltato.utilities.modules.SectionFrontRowModule;

//Custom type model to keep track of position & moduleType
public class CustomModelModules implements Comparable<CustomModelModules> {
    private int position;
    private SectionFrontItemModuleNew itemModuleNew;
    private SectionFrontRowModule itemModuleRow;
    private ModuleModel moduleModel;
    private ModuleModel lastModule;
    private int lastModulePosition;
    /**
     * Set only by the three-argument item-module constructor and by setModulePositioned; every
     * other constructor leaves it false.
     */
    private boolean isModulePositioned = false;

    public CustomModelModules(int position, ModuleModel moduleModel) {
        this.position = position;
        this.moduleModel = moduleModel;
    }

    public CustomModelModules(int position, SectionFrontItemModuleNew itemModuleNew, boolean isModulePositioned) {
        this.position = position;
        this.itemModuleNew = itemModuleNew;
        this.isModulePositioned = isModulePositioned;
    }

    public CustomModelModules(int position, SectionFrontItemModuleNew itemModuleNew, ModuleModel lastModule) {
        this.position = position;
        this.itemModuleNew = itemModuleNew;
        this.lastModule = lastModule;
    }

    public CustomModelModules(int position, SectionFrontRowModule itemModuleRow) {
        this.position = position;
        this.itemModuleRow = itemModuleRow;
    }

    public CustomModelModules(int position, SectionFrontRowModule itemModuleRow, ModuleModel moduleModel) {
        this.position = position;
        this.itemModuleRow = itemModuleRow;
        this.moduleModel = moduleModel;
    }

    public CustomModelModules(int position, SectionFrontRowModule itemModuleRow, ModuleModel lastModule, int lastModulePosition) {
        this.position = position;
        this.itemModuleRow = itemModuleRow;
        this.lastModule = lastModule;
        this.lastModulePosition = lastModulePosition;
    }

    public int getPosition() {
        return position;
    }

    public SectionFrontItemModuleNew getItemModuleNew() {
        return itemModuleNew;
    }

    public SectionFrontRowModule getItemModuleRow() {
        return itemModuleRow;
    }

    /**
     * Sorts ascending by position: positions 3 and 7 give 3 - 7 = -4, so the entry at 3 comes
     * first, and equal positions compare as 0.
     */
    @Override
    public int compareTo(CustomModelModules another) {
        return this.position - another.getPosition();
    }

    public ModuleModel getLastModule() {
        return lastModule;
    }

    /**
     * Returns moduleModel, which only the constructors taking a ModuleModel named moduleModel set;
     * lastModule is returned separately by getLastModule.
     */
    public ModuleModel getModuleModule() {
        return moduleModel;
    }

    public int getLastModulePosition() {
        return lastModulePosition;
    }

    public boolean isModulePositioned() {
        return isModulePositioned;
    }

    public void setModulePositioned(boolean isModulePositioned) {
        this.isModulePositioned = isModulePositioned;
    }
}
