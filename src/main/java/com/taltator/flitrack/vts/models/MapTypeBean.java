package com.taltator.flitrack.vts.models;

import com.google.gson.annotations.SerializedName;

/**
 * A map the user may choose (map id 1 is Google, others OSM) and whether it is the default.
 */
public class MapTypeBean {

    @SerializedName("mapId")
    private int mapId;
    @SerializedName("mapName")
    private String mapName;
    @SerializedName("defaultMap")
    private boolean defaultMap;

    public int getMapId() {
        return mapId;
    }

    public String getMapName() {
        return mapName;
    }

    public boolean isDefaultMap() {
        return defaultMap;
    }

    public void setDefaultMap(boolean defaultMap) {
        this.defaultMap = defaultMap;
    }
}
