package com.dorbevan.framework.service.telcomm;

import com.dorbevan.framework.service.HFService;

/**
 * HudSystem的HFIpMsgService, GlobalService按名称取得
 */
public class HFIpMsgService extends HFService {
}
