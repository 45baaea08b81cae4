package com.dorbevan.account.login;

import com.dorbevan.aibase.http.base.JsonResponse;

/**
 * Logout reply; only its code is read.
 */
public class LogoutResponse extends JsonResponse {
}
