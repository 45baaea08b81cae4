/*
 * Names two cache kinds, CGI and IMAGES.
 */
package com.dorbevan.aibase.http.constants;

public enum APPCacheType {
    CGI,
    IMAGES
}
