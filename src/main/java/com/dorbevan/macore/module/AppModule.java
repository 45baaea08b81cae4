/*
 * Module type that inherits everything from ApplicationLogic and declares nothing itself.
 */
package com.dorbevan.macore.module;

import com.dorbevan.macore.logic.ApplicationLogic;

public class AppModule extends ApplicationLogic {
}
