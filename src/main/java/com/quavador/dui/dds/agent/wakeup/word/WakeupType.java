/*
 * Lists the operations on wakeup words: add, remove, update and clear for the main, command,
 * shortcut and quickstart groups, plus UPDATE_MINOR.
 */
package com.quavador.dui.dds.agent.wakeup.word;

public enum WakeupType {
    ADD_MAIN,
    REMOVE_MAIN,
    UPDATE_MAIN,
    CLEAR_MAIN,
    
    UPDATE_MINOR,
    
    ADD_COMMAND,
    REMOVE_COMMAND,
    UPDATE_COMMAND,
    CLEAR_COMMAND,
    
    ADD_SHORTCUT,
    REMOVE_SHORTCUT,
    UPDATE_SHORTCUT,
    CLEAR_SHORTCUT,
    
    ADD_QUICKSTART,
    REMOVE_QUICKSTART,
    UPDATE_QUICKSTART,
    CLEAR_QUICKSTART
}
