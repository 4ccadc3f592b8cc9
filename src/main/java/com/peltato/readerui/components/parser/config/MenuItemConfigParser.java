/*
 * Builds one MenuitemsItem from a JSON object by copying its background, font, foreground, title
 * and function strings.
 */
package com.peltato.readerui.components.parser.config;

import com.peltato.readerui.models.config.MenuitemsItem;
import com.sollario.reader_sdk.component.parser.BasicParser;

public class MenuItemConfigParser extends BasicParser<MenuitemsItem> {

  @Override
  public MenuitemsItem parse(Object aInputJson, int aInputType) {
    // The base parse runs first; the setters below read from mRootJson.
    super.parse(aInputJson, aInputType);

    try {
      mResult = new MenuitemsItem();
      mResult.setBackground(mRootJson.optString("background"));
      mResult.setFont(mRootJson.optString("font"));
      mResult.setForeground(mRootJson.optString("foreground"));
      mResult.setTitle(mRootJson.optString("title"));
      mResult.setFunction(mRootJson.optString("function"));
    } catch (Exception e) {
      // The exception is printed and not rethrown, so callers still receive mResult, which may be
      // only partly filled.
      e.printStackTrace();
    }

    return mResult;
  }
}
