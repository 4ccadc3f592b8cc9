/*
 * Wraps a position together with one of several combinations of section-front item, row and module
 * objects, so mixed entries can be sorted into one ascending sequence by position. Each
 * constructor fills only the references it takes. The rest stay null, lastModulePosition stays 0,
 * and isModulePositioned stays false unless it is passed in or set later.
 */
package com.sollario.peltato.newsdayv6.models;

import com.sollario.peltato.newsdayv6.models.navigation.ModuleModel;
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew;
import com.sollario.peltato.utilities.modules.SectionFrontRowModule;

public class CustomModelModules implements Comparable<CustomModelModules> {

    private int position;
    private SectionFrontItemModuleNew itemModuleNew;
    private SectionFrontRowModule itemModuleRow;
    private ModuleModel moduleModel;
    private int lastModulePosition;
    private ModuleModel lastModule;
    /**
     * The only field that can change after construction, through setModulePositioned.
     */
    private boolean isModulePositioned = false;

    public CustomModelModules(int position, SectionFrontItemModuleNew itemModuleNew, ModuleModel lastModule) {
        this.position = position;
        this.itemModuleNew = itemModuleNew;
        this.lastModule = lastModule;
    }

    public CustomModelModules(int position, SectionFrontRowModule itemModuleRow) {
        this.position = position;
        this.itemModuleRow = itemModuleRow;
    }

    public CustomModelModules(int position, ModuleModel moduleModel) {
        this.position = position;
        this.moduleModel = moduleModel;
    }
    public CustomModelModules(int position, SectionFrontRowModule itemModuleRow, ModuleModel moduleModel) {
        this.position = position;
        this.itemModuleRow = itemModuleRow;
        this.moduleModel = moduleModel;
    }

    /**
     * The only constructor that sets lastModulePosition. Every other path leaves it at 0, so
     * getLastModulePosition cannot tell an unset value from a real position 0.
     */
    public CustomModelModules(int position, SectionFrontRowModule itemModuleRow, ModuleModel lastModule, int lastModulePosition) {
        this.position = position;
        this.itemModuleRow = itemModuleRow;
        this.lastModule = lastModule;
        this.lastModulePosition= lastModulePosition;
    }


    public CustomModelModules(int position, SectionFrontItemModuleNew mItem,boolean isModulePositioned) {
        this.position = position;
        this.itemModuleNew = mItem;
        this.isModulePositioned = isModulePositioned;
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
     * Orders by the sign of the difference: positions 3 and 7 give -4, so the entry at 3 sorts
     * first. Equal positions give 0, with no further tie-break.
     */
    @Override
    public int compareTo(CustomModelModules other) {
        //For ascending order
        return this.position - other.getPosition();
    }

    public ModuleModel getLastModule() {
        return lastModule;
    }

    public ModuleModel getModuleModule() {
        return moduleModel;
    }

    public int getLastModulePosition() {
        return lastModulePosition;
    }

    public boolean isModulePositioned() {
        return isModulePositioned;
    }

    public void setModulePositioned(boolean modulePositioned) {
        isModulePositioned = modulePositioned;
    }
}
