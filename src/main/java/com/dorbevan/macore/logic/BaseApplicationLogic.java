/*
 * Subclass of the multiprocess BaseApplicationLogic that adds no members or behaviour.
 */
package com.dorbevan.macore.logic;

public class BaseApplicationLogic extends com.dorbevan.macore.multiprocess.BaseApplicationLogic {
}
