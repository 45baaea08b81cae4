package com.dorbevan.aitelcomm.ipmsg.bean;

/**
 * What an IP message carries besides its command: a user or a message.
 */
public abstract class Entity {
}
