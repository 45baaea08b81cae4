package com.dorbevan.ailbs.location.gps;

/**
 * @description : 定位提供商
 */

public abstract class BaseLocationProvider {
}
