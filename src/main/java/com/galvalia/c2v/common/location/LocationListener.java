/*
 * Callback that receives a changed location as a LocationInfo.
 */
package com.galvalia.c2v.common.location;

/**
 * 定位变化监听
 *
 */
public interface LocationListener {
    public void onLocationChanged(LocationInfo locInfo );
}
