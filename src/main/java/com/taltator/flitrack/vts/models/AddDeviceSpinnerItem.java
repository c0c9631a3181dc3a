package com.taltator.flitrack.vts.models;

/**
 * A choice in one of the add-device lists: its server id and the name shown.
 */
public class AddDeviceSpinnerItem {

    private int id;
    private String name;

    public AddDeviceSpinnerItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
