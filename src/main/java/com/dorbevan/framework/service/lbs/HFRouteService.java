package com.dorbevan.framework.service.lbs;

/**
 * HudSystem的HFRouteService: 与RouteService是同一个服务
 */
public class HFRouteService extends RouteService {
}
