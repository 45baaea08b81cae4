/*
 * Adds nothing; all behavior comes from LocalRouterConnectService.
 */
package com.dorbevan.lanrovio.voice.service;

import com.dorbevan.macore.router.LocalRouterConnectService;

public class DDSRouterConnectService extends LocalRouterConnectService {

}
