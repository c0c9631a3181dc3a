package com.taltator.flitrack.vts.models;

import java.util.ArrayList;

/**
 * One port property of a device model and the ports that can be allocated to it (the first is "Select", id 0).
 */
public class PortAllocationItem {

    private int portSpecificationId;
    private String propertyName;
    private String propertyCategory;
    private ArrayList<AddDeviceSpinnerItem> ports;

    public PortAllocationItem(int portSpecificationId, String propertyName, String propertyCategory, ArrayList<AddDeviceSpinnerItem> ports) {
        this.portSpecificationId = portSpecificationId;
        this.propertyName = propertyName;
        this.propertyCategory = propertyCategory;
        this.ports = ports;
    }

    public int getPortSpecificationId() {
        return portSpecificationId;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getPropertyCategory() {
        return propertyCategory;
    }

    public ArrayList<AddDeviceSpinnerItem> getPorts() {
        return ports;
    }
}
