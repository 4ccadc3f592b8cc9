package com.sollario.reader_sdk.component.object.config;

import java.io.Serializable;

/**
 * Settings of a generic view (the page browser).
 */
public class PSConfigGenericViewSettings implements Serializable {
    public String backgroundColor;
    public String placeholderImage;
    public String fallbackImage;
    public String errorImage;
}
