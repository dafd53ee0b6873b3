/*
 * Process-wide mutable fields hold the server's update details that UpdateManager reads: version
 * name, two download URLs, APK file name, size in kilobytes as text, and flags.
 */
package com.galvalia.c2v.common.core;

import com.galvalia.c2v.common.constants.COMMConstants;

public class Global {

    public static int serverVersionCode = 0;

    public static boolean versionCheckFlg = true;
    public static String serverVersionName = "";
    public static String downloadDir1 = "";
    public static String downloadDir2 = "";
    public static String fileName = "";
    public static String fileSize = "";
    public static String forceUpdate = COMMConstants.FORCEUPDATE_NOT;

    public static int storeFlg = 0;

}
