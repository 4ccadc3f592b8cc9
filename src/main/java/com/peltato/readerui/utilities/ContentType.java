/*
 * Contract for content types: a feed name and an enum-style name().
 */
package com.peltato.readerui.utilities;

public interface ContentType {
    String getFeedName();
    String name();
}
