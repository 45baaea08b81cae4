package com.dorbevan.framework.service.core;

import com.dorbevan.framework.service.pageanalyse.BeepPlayerService;

/**
 * HudSystem的HFBeepPlayerService: 与BeepPlayerService是同一个服务
 */
public class HFBeepPlayerService extends BeepPlayerService {
}
