package com.sollario.reader_sdk.component.object.config;

import java.io.Serializable;

/**
 * One state of a configured button: its icon, title and the action it runs.
 */
public class PSConfigItemState implements Serializable {

    public enum ITEM_STATE {
        DEFAULT, ACTIVE, INACTIVE, HIDDEN, DISABLED
    }

    public String icon;
    public String url;
    public String title;
    public PSConfigAction action;
}
