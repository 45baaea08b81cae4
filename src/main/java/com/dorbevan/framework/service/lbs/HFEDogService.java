package com.dorbevan.framework.service.lbs;

/**
 * HudSystem的HFEDogService: 与EDogService是同一个服务
 */
public class HFEDogService extends EDogService {
}
