/*
 * Empty subclass of LocalRouterConnectService that MainApplication registers as the router connect
 * service of the main process.
 */
package com.dorbevan.lanrovio;

import com.dorbevan.macore.router.LocalRouterConnectService;

public class MainRouterConnectService extends LocalRouterConnectService {

}
