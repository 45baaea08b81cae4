package com.dorbevan.framework.service.lbs;

/**
 * HudSystem的HFQueryService: 与QueryService是同一个服务
 */
public class HFQueryService extends QueryService {
}
