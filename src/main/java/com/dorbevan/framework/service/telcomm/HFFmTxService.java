package com.dorbevan.framework.service.telcomm;

import com.dorbevan.framework.service.HFService;

/**
 * HudSystem的HFFmTxService, GlobalService按名称取得
 */
public class HFFmTxService extends HFService {
}
