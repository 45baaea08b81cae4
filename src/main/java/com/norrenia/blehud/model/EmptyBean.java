package com.norrenia.blehud.model;

/**
 * Empty class with no fields or methods.
 */
public class EmptyBean {
}
