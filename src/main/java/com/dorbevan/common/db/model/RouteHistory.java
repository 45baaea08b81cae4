package com.dorbevan.common.db.model;

/**
 * Row of table DRIVING_SESSION_ITEM; the fields are those of {@link SessionRecord}.
 */
public class RouteHistory extends SessionRecord {
}
