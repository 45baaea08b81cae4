package com.dorbevan.btmodule.module.meebot2.model;

/**
 * Meebot2基础Model
 */
public class Meebot2BaseInfo {
}
