/*
 * Gson-mapped model of a place that holds a place id, name, address, latitude and longitude. Each
 * JSON key matches its field name, and every field has a getter and a setter.
 */
package com.telvivo.soulmaster.biz.astrolabe.bean;

import com.google.gson.annotations.SerializedName;

/**
 * loc bean info
 */
public class PlaceInfo {
    @SerializedName("placeId")
    private String placeId;

    @SerializedName("name")
    private String name;

    @SerializedName("address")
    private String address;

    /**
     * If Gson reads JSON without this key, the value stays at the Java default of 0.0, which
     * cannot be told apart from a real zero coordinate; missing string keys stay null.
     */
    @SerializedName("latitude")
    private double latitude;

    @SerializedName("longitude")
    private double longitude;

    public String getAddress() {
        return address;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getName() {
        return name;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
