package com.sollario.googlebilling.models;

/**
 * A subscription period as a Calendar field and the amount to add, e.g. Calendar.MONTH and 1.
 */
public class ExpiryDateDataM {
    public int dateField;
    public int dateInterval;
}
