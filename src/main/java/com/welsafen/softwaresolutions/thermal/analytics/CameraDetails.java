/*
 * Mutable holder for a camera's serial number and model, kept as plain strings.
 */
package com.welsafen.softwaresolutions.thermal.analytics;

public class CameraDetails {
    private String serialNumber;
    private String cameraModel;

    /**
     * Leaves both fields null until the setters are called, so readers must allow null values.
     */
    public CameraDetails() {
    }

    public CameraDetails(String serialNumber, String cameraModel) {
        this.serialNumber = serialNumber;
        this.cameraModel = cameraModel;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getCameraModel() {
        return cameraModel;
    }

    public void setCameraModel(String cameraModel) {
        this.cameraModel = cameraModel;
    }
}
