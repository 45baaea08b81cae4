/*
 * Declares an empty class with no fields or methods.
 */
package com.dorbevan.lanrovio.phone.contacts2;

public class ContactsSyncMarker {
}
