/*
 * An ApplicationLogic with no additions, usable as a concrete logic with no extra work.
 */
package com.dorbevan.macore.application;

import com.dorbevan.macore.logic.ApplicationLogic;

public class MaApplicationAdapter extends ApplicationLogic {
}
