/*
 * Reads the last known location from shared preferences. It only accepts a fix saved within
 * EFFECTIVE_TIME. getLocationInfo polls until a fresh latitude appears or DELAY_TIME has passed.
 */
package com.galvalia.c2v.authlib.util;

import android.content.Context;

import com.galvalia.c2v.authlib.constant.AuthConstant;

import java.util.HashMap;
import java.util.Map;

public class LocationUtil {

	Context theContext;
	
	public LocationUtil(Context context){
		theContext = context;
	}
	/**
	 * 获取地址保存到map
	 * @param costTime
	 * @return
	 */
	public Map<String, Object> getLocationInfo(long costTime) {
		Map<String, Object> resultMap = new HashMap<>();

		// costTime is the caller's start time in epoch milliseconds. The loop blocks the calling
		// thread and reads once per second, then does one final read after the deadline. With
		// DELAY_TIME 5000 that is about six reads at most.
		while (true) {
			long costTimeTmp = System.currentTimeMillis() - costTime;
			if (costTimeTmp > AuthConstant.DELAY_TIME) {
				resultMap = getLocal();
				break;
			}

			resultMap = getLocal();
			if (resultMap != null && !Utilities.isEmpty(Utilities.nvl(resultMap.get("latitude")))) { 
				break;
			}

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return resultMap;
	}

	/**
	 * 保存地址到map
	 * @return
	 */
	private Map<String, Object> getLocal() {
		Map<String, Object> localMap = new HashMap<>();

		String lat = PreferencesUtils.getString(theContext, "lat", "");
		String lon = PreferencesUtils.getString(theContext, "lon", "");
		long time = PreferencesUtils.getLong(theContext, "locationTime", 0);
		String contryCode=PreferencesUtils.getString(theContext,"countryCode");
		String contry=PreferencesUtils.getString(theContext,"country");

		// A fix saved 130000 ms ago exceeds 120000, so an empty map is returned, never null.
		long costTime = System.currentTimeMillis() - time;
		if (costTime <= AuthConstant.EFFECTIVE_TIME) {
			localMap.put("latitude", lat);
			localMap.put("longitude", lon);
			localMap.put("locationTime", time);
			localMap.put("localContryCode",contryCode);
			localMap.put("localContry",contry);
		}
		return localMap;
	}

}
