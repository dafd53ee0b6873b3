/*
 * Collects device facts: NFC state, network type and a device id. Each check returns its result
 * and also records it in resulMap under a result key. The map constructor runs each check whose
 * request key is present, using the Context stored under that key, and callers then read results
 * through getResulMap. The device id is also saved to preferences.
 */
package com.galvalia.c2v.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NfcAdapter;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.galvalia.c2v.authlib.util.PreferencesUtils;
import com.galvalia.c2v.common.constants.COMMConstants;

import java.util.HashMap;

public class PhoneInfoUtil
{
	
    /**
     * Shared result store written by judgeNFC, checkConnected and getIMEICode. Replacing it
     * through setResulMap sends later writes to the new map.
     */
    private HashMap<String, Object> resulMap = new HashMap<String, Object>();
    
    /**
     * Checks run in a fixed order: NFC, network, then id. Each value under a request key must be a
     * Context, or the cast throws ClassCastException.
     */
    public PhoneInfoUtil(HashMap<String, Object> valueMap){
        if(valueMap.containsKey(COMMConstants.PARAM_KEY_JUDGENFC)){
            judgeNFC((Context) valueMap.get(COMMConstants.PARAM_KEY_JUDGENFC));
        }
        if(valueMap.containsKey(COMMConstants.PARAM_KEY_NETCONNECT)){
            checkConnected((Context) valueMap.get(COMMConstants.PARAM_KEY_NETCONNECT));
        }
        if(valueMap.containsKey(COMMConstants.PARAM_KEY_IMEI)){
            getIMEICode((Context) valueMap.get(COMMConstants.PARAM_KEY_IMEI));
        }
    }
    
    /**
     * No check runs here, so resulMap stays empty until a method is called.
     */
    public PhoneInfoUtil(){
        
    }
    
    /**
     * 
     * @see 方法说明：获取设备ID并保存
     * @param context
     * @return
     */
    public String getIMEICode(Context context) {
    	TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    	// The id comes from Installation.id passed through StringUtil.nvl. It is saved under
    	// imeiCode in preferences and under PARAM_KEY_RIMEI in resulMap.
    	String imeiCode = StringUtil.nvl(Installation.id(context));
    	PreferencesUtils.putString(context, "imeiCode", imeiCode);
    	resulMap.put(COMMConstants.PARAM_KEY_RIMEI, imeiCode);
        return imeiCode;
    }
    
    /**
     * 判断NFC是否支持
     * @param context
     * @return
     */
    public String judgeNFC(Context context){
    	String result = COMMConstants.NFC_NOTEXIT;//默认不支持
    	// A null default adapter means the device has no NFC hardware. Otherwise isEnabled
    	// separates off from on, giving three possible results.
    	NfcAdapter mAdapter = NfcAdapter.getDefaultAdapter(context);
    	if (mAdapter == null) {
    		resulMap.put(COMMConstants.PARAM_KEY_RJUDGENFC, COMMConstants.NFC_NOTEXIT);
    	    result = COMMConstants.NFC_NOTEXIT;
    	} else if(!mAdapter.isEnabled()){
            resulMap.put(COMMConstants.PARAM_KEY_RJUDGENFC, COMMConstants.NFC_NOT_OPENED);
            result = COMMConstants.NFC_NOT_OPENED;
        }else{
    		resulMap.put(COMMConstants.PARAM_KEY_RJUDGENFC, COMMConstants.NFC_OPENED);
    		result = COMMConstants.NFC_OPENED;
    	}
    	return result;
    }
    
    /**
     * 
     * @see 方法说明：网络判断
     * @param context
     * @return
     */
    @SuppressWarnings("deprecation")
	public  String checkConnected(Context context)
    {
    	try
    	{
	        ConnectivityManager connectivityManager =
	        		(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        if (connectivityManager != null)
	        {
	            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
	            // Only a network that is both connected and available counts. Anything else falls
	            // through to NET_NOT_OPEN below.
	            if ((activeNetInfo != null) && activeNetInfo.isConnected() && activeNetInfo.isAvailable())
	            {
	                int netWorkType = activeNetInfo.getType();
	                // Every non-Wi-Fi type, for example Ethernet, is reported as NET_MOBEL.
	                if( netWorkType == ConnectivityManager.TYPE_WIFI )
	                {
	                	resulMap.put(COMMConstants.PARAM_KEY_RNETCONNECT, COMMConstants.NET_WIFI);
	                    return COMMConstants.NET_WIFI;
	                }
	                else
	                {
	                	resulMap.put(COMMConstants.PARAM_KEY_RNETCONNECT, COMMConstants.NET_MOBEL);
	                    return COMMConstants.NET_MOBEL;
	                }
	            }
	        }
    	}
    	catch ( Exception exception )
    	{
    		// Any failure here, such as a missing permission, is reported the same way as having
    		// no connection.
    		resulMap.put(COMMConstants.PARAM_KEY_RNETCONNECT, COMMConstants.NET_NOT_OPEN);
            return COMMConstants.NET_NOT_OPEN;
		}
        // Reached when there is no ConnectivityManager or no usable active network.
        resulMap.put(COMMConstants.PARAM_KEY_RNETCONNECT, COMMConstants.NET_NOT_OPEN);
        return COMMConstants.NET_NOT_OPEN;
    }

    /**
     * 判断SD卡是否已挂载
     * @return
     */
    public static boolean checkSDRW() {
        // Only MEDIA_MOUNTED counts, so read-only media returns false.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }
    
    public HashMap<String, Object> getResulMap() {
        return resulMap;
    }

    public void setResulMap(HashMap<String, Object> resulMap) {
        this.resulMap = resulMap;
    }

}
