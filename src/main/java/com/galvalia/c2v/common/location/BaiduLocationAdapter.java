/*
 * Turns platform location updates into LocationInfo objects for the added listeners. Callers run
 * initLocationOption first, because startLocation uses the manager it fetches, then add listeners
 * and start. stopLocation ends updates from both providers at once because both were registered
 * with this same object. When a geocoder exists, each fix is geocoded to add the country before
 * every listener receives the same LocationInfo in turn.
 */
package com.galvalia.c2v.common.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;

import com.galvalia.c2v.common.constants.WSConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * LocationAdapter on the platform's location service: asks the GPS and network providers for a
 * fix every BAIDU_SCAN_SPAN ms and hands each one to the added listeners.
 */
public class BaiduLocationAdapter implements LocationAdapter, android.location.LocationListener {

    private Context context;
    private android.location.LocationManager locationManager;
    /**
     * Kept in call order. Adding the same listener twice makes it receive each fix twice.
     */
    private List<LocationListener> listeners = new ArrayList<LocationListener>();

    public BaiduLocationAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void initLocationOption() {
        locationManager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void addLocationListener(LocationListener iLocationListener) {
        listeners.add(iLocationListener);
    }

    @Override
    public void startLocation(Context context) {
        for (String provider : new String[] { android.location.LocationManager.GPS_PROVIDER,
                android.location.LocationManager.NETWORK_PROVIDER }) {
            try {
                // A minimum distance of 0 means updates come by time only. With both providers on,
                // listeners can get fixes from each, in no fixed order.
                locationManager.requestLocationUpdates(provider, WSConstants.BAIDU_SCAN_SPAN, 0, this, Looper.getMainLooper());
            } catch (SecurityException e) {
                // location permission refused: no fix
            } catch (IllegalArgumentException e) {
                // the phone has no such provider
            }
        }
    }

    @Override
    public void stopLocation() {
        if (locationManager != null) {
            // One call removes the GPS and network requests together. Before initLocationOption
            // the manager is null, and this does nothing.
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        LocationInfo info = new LocationInfo();
        info.setLatitude(location.getLatitude());
        info.setLongitude(location.getLongitude());
        if (Geocoder.isPresent()) {
            try {
                // Asks for one address and copies its country code and name. If the lookup fails
                // or finds nothing, both stay null, and latitude and longitude are still sent.
                List<Address> addresses = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    info.setCountryCode(addresses.get(0).getCountryCode());
                    info.setCountry(addresses.get(0).getCountryName());
                }
            } catch (Exception e) {
                // no address for this fix
            }
        }
        for (LocationListener listener : listeners) {
            listener.onLocationChanged(info);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
