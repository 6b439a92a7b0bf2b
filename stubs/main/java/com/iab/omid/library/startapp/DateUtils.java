// Stand-in for StartApp's copy of the OMID library (served nowhere): the time given, as text and as date parts.
package com.iab.omid.library.startapp;

import com.startapp.sdk.util.date.DateComponents;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    public static String formatTableau(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    public static String formatDateTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(new Date(millis));
    }

    public static DateComponents getDateComponents(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        DateComponents components = new DateComponents();
        components.year = calendar.get(Calendar.YEAR);
        components.month = calendar.get(Calendar.MONTH) + 1;
        components.day = calendar.get(Calendar.DAY_OF_MONTH);
        components.hour = calendar.get(Calendar.HOUR_OF_DAY);
        components.minute = calendar.get(Calendar.MINUTE);
        components.second = calendar.get(Calendar.SECOND);
        components.millisecond = calendar.get(Calendar.MILLISECOND);
        return components;
    }
}
