package com.galvalia.c2v.common.location;

import android.content.Context;

/**
 * 定位适配器
 *
 */
public interface LocationAdapter {
    /**
     * 初始化定位
     */
    public void initLocationOption();
    /**
     * 添加定位监听
     * @param iLocationListener
     */
    public void addLocationListener(LocationListener iLocationListener);
    /**
     * 开始定位
     * @param context
     */
    public void startLocation(Context context);
    /**
     * 停止定位
     */
    public void stopLocation();
}
