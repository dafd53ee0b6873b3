/*
 * Connects a location adapter to app preferences. startListener initialises the adapter and
 * registers a listener that trims coordinates to two decimals and stores them with a timestamp and
 * country data. It then starts location updates. setAdapter must be called first, or start and
 * stop do nothing. The context given to startListener replaces the constructor's context, and the
 * listener writes through it.
 */
package com.galvalia.c2v.common.util;

import android.content.Context;
import android.util.Log;

import com.galvalia.c2v.authlib.util.PreferencesUtils;
import com.galvalia.c2v.common.location.LocationAdapter;
import com.galvalia.c2v.common.location.LocationInfo;
import com.galvalia.c2v.common.location.LocationListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 统一定位管理
 *
 */
public class LocationManager {
    public LocationAdapter adapter;
    public Context cxt;

    /**
     * 构造器
     * @param context
     */
    public LocationManager(Context context) {
        this.cxt = context;
    }

    /**
     * 设置定位适配器
     * @param adapter
     */
    public void setAdapter(LocationAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * 开始监听
     * @param context
     */
    public void startListener(Context context) {

            Log.i("===========", "startListener");
            // The anonymous listener reads cxt when it fires, so it writes through the most recent
            // context passed in here.
            this.cxt = context;

            // Without an adapter, no listener is registered and no location is started.
            if (adapter != null) {
                // Options are initialised before the listener is added and before startLocation,
                // which matches the order this method calls them in.
                adapter.initLocationOption();
                adapter.addLocationListener(new LocationListener() {

                    @Override
                    public void onLocationChanged(LocationInfo locinfo) {
                        if (locinfo != null) {
                        	String lat = String.valueOf(locinfo.getLatitude());
                        	String lon = String.valueOf(locinfo.getLongitude());
                            // Matches an optional sign, digits and a fraction of three or more
                            // digits. For example, 116.39748 matches, while 116.39 or exponent
                            // forms such as 1.0E-5 do not and are stored unchanged.
                            String regexAddr = "^(\\+|\\-)?[0-9]+(\\.[0-9]{3,})+";
                            Pattern patternAddr = Pattern.compile(regexAddr);
                            if((lon != null) && StringUtil.isNotEmpty(lon)){
                                Matcher matcherAddr = patternAddr.matcher(lon);
                                boolean isLongitude = matcherAddr.matches();
                                if(isLongitude){
                                    // Cuts without rounding to two decimals: 116.39748 becomes
                                    // 116.39.
                                    lon = lon.substring(0,lon.indexOf(".")+3);
                                }

                            }
                            if((lat != null) && StringUtil.isNotEmpty(lat)){
                                Matcher matcherAddr = patternAddr.matcher(lat);
                                boolean isLatitude = matcherAddr.matches();
                                if(isLatitude){
                                    lat = lat.substring(0,lat.indexOf(".")+3);
                                }

                            }
                            // Coordinates are stored as strings under lat and lon. locationTime
                            // records the moment of this write in epoch milliseconds, not the fix
                            // time.
                            PreferencesUtils.putString(cxt, "lat", lat);
                            PreferencesUtils.putString(cxt, "lon", lon);
                            PreferencesUtils.putLong(cxt, "locationTime", System.currentTimeMillis());
                            PreferencesUtils.putString(cxt, "countryCode", locinfo.getCountryCode());
                            PreferencesUtils.putString(cxt, "country", locinfo.getCountry());
                            
                            
                        }
                    }
                });
                adapter.startLocation(context);
            }
        
    }

    /**
     * 停止监听
     */
    public void stopListener() {

        Log.i("===========", "stopListener");
        // This is a no-op when no adapter was set.
        if (adapter != null) {
            adapter.stopLocation();

        }
    }
}
