package com.dorbevan.framework.service.core;

import com.dorbevan.framework.service.pageanalyse.PageAnalyseService;

/**
 * HudSystem的HFPageAnalyseService: 与PageAnalyseService是同一个服务
 */
public class HFPageAnalyseService extends PageAnalyseService {
}
