/*
 * Holds a bar's buttons as three lists, left, middle and right; each getter returns its list
 * directly, and any of them may be null.
 */
package com.sollario.reader_sdk.component.object.config;

import java.io.Serializable;
import java.util.List;

/**
 * The items of a navigation bar, by area.
 */
public class PSConfigNavigationBarItems implements Serializable {
    public List<IConfigItem> left;
    public List<IConfigItem> middle;
    public List<IConfigItem> right;

    public List<IConfigItem> getLeft() {
        return left;
    }

    public List<IConfigItem> getMiddle() {
        return middle;
    }

    public List<IConfigItem> getRight() {
        return right;
    }
}
