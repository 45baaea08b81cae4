package com.dorbevan.framework.service.car;

import com.dorbevan.framework.service.HFService;

/**
 * HudSystem的HFObdService, GlobalService按名称取得
 */
public class HFObdService extends HFService {
}
