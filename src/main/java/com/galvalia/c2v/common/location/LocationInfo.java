/*
 * Plain holder for one fix. Latitude and longitude are 0.0 until set, and countryCode and country
 * are null, which is what listeners see when no address was found.
 */
package com.galvalia.c2v.common.location;

/**
 * One location fix.
 */
public class LocationInfo {
    /**
     * Degrees, as given by the platform's Location; nothing here checks their range.
     */
    private double latitude;
    private double longitude;
    private String countryCode;
    private String country;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
