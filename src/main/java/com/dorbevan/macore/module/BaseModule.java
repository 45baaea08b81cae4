/*
 * Module base on ApplicationLogic whose static getInstance returns
 * MaApplication.getMaApplication().
 */
package com.dorbevan.macore.module;

import com.dorbevan.macore.MaApplication;
import com.dorbevan.macore.logic.ApplicationLogic;

public class BaseModule extends ApplicationLogic {

    public static MaApplication getInstance() {
        return MaApplication.getMaApplication();
    }
}
