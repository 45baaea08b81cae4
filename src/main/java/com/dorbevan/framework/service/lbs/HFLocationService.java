package com.dorbevan.framework.service.lbs;

/**
 * HudSystem的HFLocationService: 与LocationService是同一个服务
 */
public class HFLocationService extends LocationService {
}
