/*
 * Builds an IconsPhoneItem from one JSON object by copying its iconFileName, name, text and tint
 * strings.
 */
package com.peltato.readerui.components.parser.config;

import com.peltato.readerui.models.config.IconsPhoneItem;
import com.sollario.reader_sdk.component.parser.BasicParser;

public class IconsPhoneConfigParser extends BasicParser<IconsPhoneItem> {

  @Override
  public IconsPhoneItem parse(Object aInputJson, int aInputType) {
    // Runs the base parse before the code below reads mRootJson.
    super.parse(aInputJson, aInputType);

    try {
      mResult = new IconsPhoneItem();
      mResult.setIconFileName(mRootJson.optString("iconFileName"));
      mResult.setName(mRootJson.optString("name"));
      mResult.setText(mRootJson.optString("text"));
      mResult.setTint(mRootJson.optString("tint"));
    } catch (Exception e) {
      // The exception is printed and mResult is returned, possibly only partly filled.
      e.printStackTrace();
    }

    return mResult;
  }
}
