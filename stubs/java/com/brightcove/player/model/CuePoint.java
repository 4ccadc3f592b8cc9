// Stand-in for the Brightcove player SDK's cue point (com.brightcove.player.model.CuePoint), which no registry
// serves: where in the video (before, at a time, after), its type and its properties.
package com.brightcove.player.model;

import java.util.Map;

public class CuePoint {
    public enum PositionType { BEFORE, POINT_IN_TIME, AFTER }

    private final PositionType positionType;
    private final String type;
    private final Map<String, Object> properties;

    public CuePoint(PositionType positionType, String type, Map<String, Object> properties) {
        this.positionType = positionType;
        this.type = type;
        this.properties = properties;
    }

    public PositionType getPositionType() { return positionType; }

    public String getType() { return type; }

    public Map<String, Object> getProperties() { return properties; }
}
