package com.dorbevan.framework.service.core;

import com.dorbevan.framework.service.pageanalyse.PageLogService;

/**
 * HudSystem的HFLogService: 与PageLogService是同一个服务
 */
public class HFLogService extends PageLogService {
}
