package com.sollario.reader_sdk.component.object.config;

import java.io.Serializable;
import java.util.Map;

/**
 * An action named in the reader config, with its arguments.
 */
public class PSConfigAction implements Serializable {
    public String name;
    public Map<String, String> args;
}
