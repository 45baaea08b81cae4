package com.dorbevan.lanrovio.push;

import cn.jpush.android.service.JCommonService;

/**
 * JPush SDK Service
 */
public class CustomJPushService extends JCommonService {
}
