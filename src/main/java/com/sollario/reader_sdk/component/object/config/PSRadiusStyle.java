package com.sollario.reader_sdk.component.object.config;

import java.io.Serializable;

/**
 * Corner radii of a highlighted bar.
 */
public class PSRadiusStyle implements Serializable {
    public float topLeft;
    public float topRight;
    public float bottomLeft;
    public float bottomRight;
}
