/*
 * Plain mutable holder for a date and time split into numeric fields.
 */
package com.startapp.sdk.util.date;

public class DateComponents {
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;
    public int millisecond;
}
