package com.veldelia.models;

import android.location.Address;

/**
 * A geocoded address together with its formatted one-line text.
 */
public class LocationInfo {
    private Address address;
    private String location;

    public LocationInfo(Address address, String location) {
        this.address = address;
        this.location = location;
    }

    public Address getAddress() {
        return address;
    }

    public String getLocation() {
        return location;
    }
}
