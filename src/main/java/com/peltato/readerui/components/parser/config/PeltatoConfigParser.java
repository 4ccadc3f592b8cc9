/*
 * Turns the app configuration JSON into a PeltatoConfigModel. The menuitems array inside menu is
 * parsed through a ListParser that wraps MenuItemConfigParser, and the iconsPhone array inside
 * readerToolbar is parsed through one that wraps IconsPhoneConfigParser; both lists go through
 * mParserManager. Each list is wrapped in its own Menu or ReaderToolbar object and set on the
 * model. A missing section leaves its model field untouched.
 */
package com.peltato.readerui.components.parser.config;

import com.peltato.readerui.models.config.IconsPhoneItem;
import com.peltato.readerui.models.config.Menu;
import com.peltato.readerui.models.config.MenuitemsItem;
import com.peltato.readerui.models.config.PeltatoConfigModel;
import com.peltato.readerui.models.config.ReaderToolbar;
import com.sollario.reader_sdk.component.parser.BasicParser;
import com.sollario.reader_sdk.component.parser.ListParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A special parser to parse the configuration file which
 * is used to customize the application
 */

public class PeltatoConfigParser extends BasicParser<PeltatoConfigModel> {

  @Override
  public PeltatoConfigModel parse(Object aInputJson, int aInputType) {
    super.parse(aInputJson, aInputType);

    try {
      //Create response
      mResult = new PeltatoConfigModel();

      //Get the sub objects
      //menu
      JSONObject jsonMenu = mRootJson.optJSONObject("menu");
      // With no menu object, mResult.menu is never assigned.
      if (jsonMenu != null) {
        JSONArray jsonList = jsonMenu.optJSONArray("menuitems");
        ListParser lstParser = new ListParser(new MenuItemConfigParser());
        // Each element of menuitems goes through MenuItemConfigParser, giving one MenuitemsItem
        // per array entry.
        List<MenuitemsItem> outputList =
            mParserManager.parse(lstParser, jsonList, null);
        Menu menuObj = new Menu();
        menuObj.setMenuitems(outputList);
        mResult.menu = menuObj;
      }

      //readerToolbar
      JSONObject jsonrdToolbar = mRootJson.optJSONObject("readerToolbar");
      // With no readerToolbar object, mResult.readerToolbar is never assigned.
      if (jsonrdToolbar != null) {
        JSONArray jsonList = jsonrdToolbar.optJSONArray("iconsPhone");
        ListParser lstParser = new ListParser(new IconsPhoneConfigParser());
        List<IconsPhoneItem> outputList =
            mParserManager.parse(lstParser, jsonList, null);
        ReaderToolbar toolbarObj = new ReaderToolbar();
        toolbarObj.setIconsPhone(outputList);
        mResult.readerToolbar = toolbarObj;
      }
    } catch (Exception e) {
      // Both sections share this try, so a failure while parsing the menu also skips the toolbar
      // section.
      e.printStackTrace();
    }
    return mResult;
  }
}
