package com.dorbevan.framework.service.core;

import com.dorbevan.framework.service.HFService;

/**
 * HudSystem的HFDataService, GlobalService按名称取得
 */
public class HFDataService extends HFService {
}
