/*
 * Holds the data for one item on a section front: a plain carrier whose public fields are filled
 * by whichever constructor matches the arguments, then read directly by other code. Every
 * constructor sets type. Each other field is set only by the constructors that take it. Colour
 * fields start at -999 and keep that value unless a value is passed in. sectionTitle is the only
 * field behind a getter and setter. Several overloads differ only by the parameter type at one
 * position, so a bare null literal there is ambiguous and fails to compile unless it is cast.
 */
package com.sollario.peltato.utilities.modules;

import android.graphics.Typeface;

import com.sollario.peltato.models.AlertModel;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.navigation.ModuleModel;
import com.sollario.peltato.utilities.PeltatoEnums;

/**
 * Basic section front item structure
 * ('type' property identifies the kind of item)
 */
public class SectionFrontItemModuleNew {
    /**
     * Every constructor sets this, so it is only null if a null type is passed in.
     */
    public PeltatoEnums.SectionFrontType type;
    /**
     * The module-without-position constructor and the promo constructor never set this, so it
     * keeps Java's default of 0 there; that 0 does not come from a caller.
     */
    public int modulePosition;
    /**
     * Only the two stub constructors that end with an int position set this; everywhere else it
     * stays 0.
     */
    public int relatedPosition;
    public String moreInTitle;
    public StubModel stubModel;
    public ModuleModel moduleModel;
    public AlertModel alertModel;
    /**
     * Only the StubModel-and-Typeface constructor sets this; null means no font was supplied.
     */
    public Typeface typeface = null;
    /**
     * -999 marks a colour that no constructor set, and every colour field here and in
     * SectionFrontRowModule uses the same marker. Readers should compare against -999 rather than
     * 0, because 0 is a valid Android colour int (fully transparent).
     */
    public int backgroundColour = -999;
    public int sideBarColour = -999;
    public int textColour = -999;
    public int text2Colour = -999;
    public String moduleTitle;
    public String promoContent;
    /**
     * Only the two longest alert constructors set this; otherwise it stays false.
     */
    public boolean usesIcon;
    public int backgroundColour2 = -999;
    /**
     * Only the two alert constructors whose last parameter is a StubModel set this.
     */
    public StubModel sponsorModule = null;
    /**
     * Unlike the other fields this is private. It is set by the StubModel-and-String constructor
     * or by setSectionTitle, and is null otherwise.
     */
    private String sectionTitle = null;
    /**
     * Only the StubModel-and-boolean constructor sets this.
     */
    public boolean hasNativo = false;

    //Item with position only
    public SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType type, int modulePosition) {
        // No other field is touched, so every colour stays -999, relatedPosition stays 0 and all
        // model references stay null.
        this.type = type;
        this.modulePosition = modulePosition;
    }

    //Usual Stub
    public SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType type, int modulePosition, StubModel stubModel) {
        // A null third argument matches this overload, the ModuleModel overload and the String
        // overload alike, so it must be cast to pick one.
        this.type = type;
        this.modulePosition = modulePosition;
        this.stubModel = stubModel;
    }

    /**
     * The trailing int is a related position, not a colour; compare the three-argument int
     * overload, where the third int is a background colour.
     */
    public SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType type, int modulePosition, StubModel stubModel, int relatedPosition) {
        this.type = type;
        this.modulePosition = modulePosition;
        this.stubModel = stubModel;
        this.relatedPosition = relatedPosition;
    }

    /**
     * Passing false here leaves the same state as the three-argument stub constructor.
     */
    public SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType type, int modulePosition, StubModel stubModel, boolean hasNativo) {
        this.type = type;
        this.modulePosition = modulePosition;
        this.stubModel = stubModel;
        this.hasNativo = hasNativo;
    }

    //Stubs with a background colour only
    public SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType type, int modulePosition, int backgroundColour) {
        // Only backgroundColour leaves -999; textColour and sideBarColour keep it.
        this.type = type;
        this.modulePosition = modulePosition;
        this.backgroundColour = backgroundColour;
    }

    //Items with background, text and side bar colours
    public SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType type, int modulePosition, int backgroundColour, int textColour, int sideBarColour) {
        // Arguments come in the order background, text, side bar.
        this.type = type;
        this.modulePosition = modulePosition;
        this.backgroundColour = backgroundColour;
        this.textColour = textColour;
        this.sideBarColour = sideBarColour;
    }

    //Stubs with a section title
    public SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType type, int modulePosition, StubModel stubModel, String sectionTitle) {
        // The String, Typeface and ModuleModel overloads all accept null as the fourth argument,
        // so a null there needs a cast.
        this.type = type;
        this.modulePosition = modulePosition;
        this.stubModel = stubModel;
        this.sectionTitle = sectionTitle;
    }

    //Stubs with customizable fonts
    public SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType type, int modulePosition, StubModel stubModel, Typeface typeface) {
        this.type = type;
        this.modulePosition = modulePosition;
        this.stubModel = stubModel;
        this.typeface = typeface;
    }

    //Stubs with customizable colours
    public SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType type, int modulePosition, StubModel stubModel, int backgroundColour, int textColour) {
        this.type = type;
        this.modulePosition = modulePosition;
        this.stubModel = stubModel;
        this.backgroundColour = backgroundColour;
        this.textColour = textColour;
    }

    //Stubs with customizable colours
    public SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType type, int modulePosition, StubModel stubModel, int backgroundColour, int textColour, int relatedPosition) {
        // Takes the same parameters as the five-argument stub-with-colours constructor, plus
        // relatedPosition last, after the two colours.
        this.type = type;
        this.modulePosition = modulePosition;
        this.stubModel = stubModel;
        this.relatedPosition = relatedPosition;
        this.backgroundColour = backgroundColour;
        this.textColour = textColour;
    }

    //Stub with a module
    public SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType type, int modulePosition, StubModel stubModel, ModuleModel moduleModel) {
        // Another overload takes ModuleModel before StubModel and sets the same two fields, so
        // argument order only decides which overload runs.
        this.type = type;
        this.modulePosition = modulePosition;
        this.stubModel = stubModel;
        this.moduleModel = moduleModel;
    }

    //Usual Module
    public SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType type, int modulePosition, ModuleModel moduleModel) {
        this.type = type;
        this.modulePosition = modulePosition;
        this.moduleModel = moduleModel;
    }

    //Modules with side bar colour
    public SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType type, int modulePosition, ModuleModel moduleModel, int sideBarColour) {
        this.type = type;
        this.modulePosition = modulePosition;
        this.moduleModel = moduleModel;
        // Here the fourth argument is the side bar colour, whereas the five-argument module
        // overload reads background then text.
        this.sideBarColour = sideBarColour;
    }

    //Modules with backgroundColour change
    public SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType type, int modulePosition, ModuleModel moduleModel, int backgroundColour, int textColour) {
        this.type = type;
        this.modulePosition = modulePosition;
        this.moduleModel = moduleModel;
        this.backgroundColour = backgroundColour;
        this.textColour = textColour;
    }

    //Modules with text Colour change
    public SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType type, int modulePosition, ModuleModel moduleModel, int backgroundColour, int textColour, int text2Colour, int sideBarColour) {
        // The order is background, text, text2, side bar. All four are ints, so swapping two of
        // them still compiles and silently assigns the wrong colours.
        this.type = type;
        this.modulePosition = modulePosition;
        this.moduleModel = moduleModel;
        this.backgroundColour = backgroundColour;
        this.textColour = textColour;
        this.text2Colour = text2Colour;
        this.sideBarColour = sideBarColour;
    }

    //Module with an accompanied Alert
    public SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType type, int modulePosition, ModuleModel moduleModel, AlertModel alertModel, String moreInTitle) {
        this.type = type;
        this.modulePosition = modulePosition;
        this.moduleModel = moduleModel;
        this.alertModel = alertModel;
        this.moreInTitle = moreInTitle;
    }

    //Module with an accompanied Alert & Colours
    public SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType type, int modulePosition, ModuleModel moduleModel, AlertModel alertModel, String moreInTitle, int backgroundColour, int textColour) {
        // Same as the five-argument alert overload plus background and text colours; text2Colour
        // and sideBarColour stay -999.
        this.type = type;
        this.modulePosition = modulePosition;
        this.moduleModel = moduleModel;
        this.alertModel = alertModel;
        this.moreInTitle = moreInTitle;
        this.backgroundColour = backgroundColour;
        this.textColour = textColour;
    }

    //Module with an accompanied Alert & SideBar Colour & Fonts Color (Title, Description)
    public SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType type, int modulePosition, ModuleModel moduleModel, AlertModel alertModel, String moreInTitle, int backgroundColour, int textColour, int text2Colour, int sideBarColour) {
        this.type = type;
        this.modulePosition = modulePosition;
        this.moduleModel = moduleModel;
        this.alertModel = alertModel;
        this.moreInTitle = moreInTitle;
        this.backgroundColour = backgroundColour;
        this.textColour = textColour;
        this.text2Colour = text2Colour;
        this.sideBarColour = sideBarColour;
    }

    //Module with an accompanied Alert & SideBar Colour & Fonts Color (Title, Description)
    public SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType type, int modulePosition, ModuleModel moduleModel, AlertModel alertModel, String moreInTitle, int backgroundColour, int textColour, int text2Colour, int sideBarColour, boolean usesIcon) {
        // Same as the previous overload with usesIcon appended; the next overload appends
        // sponsorModule after it.
        this.type = type;
        this.modulePosition = modulePosition;
        this.moduleModel = moduleModel;
        this.alertModel = alertModel;
        this.moreInTitle = moreInTitle;
        this.backgroundColour = backgroundColour;
        this.textColour = textColour;
        this.text2Colour = text2Colour;
        this.sideBarColour = sideBarColour;
        this.usesIcon = usesIcon;
    }

    //Module with an accompanied Alert & SideBar Colour & Fonts Color (Title, Description)
    public SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType type, int modulePosition, ModuleModel moduleModel, AlertModel alertModel, String moreInTitle, int backgroundColour, int textColour, int text2Colour, int sideBarColour, boolean usesIcon, StubModel sponsorModule) {
        this.type = type;
        this.modulePosition = modulePosition;
        this.moduleModel = moduleModel;
        this.alertModel = alertModel;
        this.moreInTitle = moreInTitle;
        this.backgroundColour = backgroundColour;
        this.textColour = textColour;
        this.text2Colour = text2Colour;
        this.sideBarColour = sideBarColour;
        this.usesIcon = usesIcon;
        this.sponsorModule = sponsorModule;
    }

    //Module with an accompanied Alert & Colours & Sponsor
    public SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType type, int modulePosition, ModuleModel moduleModel, AlertModel alertModel, String moreInTitle, int backgroundColour, int textColour, StubModel sponsorModule) {
        // Unlike the eleven-argument overload, this leaves text2Colour and sideBarColour at -999
        // and usesIcon false.
        this.type = type;
        this.modulePosition = modulePosition;
        this.moduleModel = moduleModel;
        this.alertModel = alertModel;
        this.moreInTitle = moreInTitle;
        this.backgroundColour = backgroundColour;
        this.textColour = textColour;
        this.sponsorModule = sponsorModule;
    }

    //Module with ContentID Free Modules
    public SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType type, int modulePosition, String moduleTitle) {
        // Only moduleTitle is set; no ModuleModel or StubModel is attached.
        this.type = type;
        this.modulePosition = modulePosition;
        this.moduleTitle = moduleTitle;
    }

    //Module with no position
    public SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType type, ModuleModel moduleModel, int backgroundColour, int textColour, int sideBarColour) {
        // No position is passed here, so modulePosition stays 0.
        this.type = type;
        this.moduleModel = moduleModel;
        this.backgroundColour = backgroundColour;
        this.textColour = textColour;
        this.sideBarColour = sideBarColour;
    }

    //Promo item with no position
    public SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType type, String promoContent) {
        // Only type and promoContent are set; both positions stay 0 and every colour stays -999.
        this.type = type;
        this.promoContent = promoContent;
    }

    public SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType type, int modulePosition, ModuleModel moduleModel, StubModel stubModel) {
        this.type = type;
        this.modulePosition = modulePosition;
        this.stubModel = stubModel;
        this.moduleModel = moduleModel;
    }

    /**
     * Returns null unless the StubModel-and-String constructor or the setter supplied a title.
     */
    public String getSectionTitle() {
        return sectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }
}
