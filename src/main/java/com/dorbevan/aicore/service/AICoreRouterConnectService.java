/*
 * Subclass of LocalRouterConnectService that adds nothing, exposing it under this package.
 */
package com.dorbevan.aicore.service;

import com.dorbevan.macore.router.LocalRouterConnectService;

public class AICoreRouterConnectService extends LocalRouterConnectService {
}
