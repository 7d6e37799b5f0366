package com.talsalio.viralbooster.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateFormatter {
  public static final DateFormatter instance = new DateFormatter();

  private DateFormatter() {
  }

  // Default-argument bridge: bit 2 of the mask selects the "dd" format
  public static int getDayOfMonth$default(DateFormatter formatter, Long timestamp, String dateFormat, int mask, Object marker) {
    return formatter.getDayOfMonth(timestamp, (mask & 2) != 0 ? "dd" : dateFormat);
  }

  // Default-argument bridge: bit 1 of the mask selects the "dd MMM yyyy" format
  public static String formatCurrentDate$default(DateFormatter formatter, String dateFormat, int mask, Object marker) {
    // With bit 1 set, the dateFormat passed in is ignored.
    return formatter.formatCurrentDate((mask & 1) != 0 ? "dd MMM yyyy" : dateFormat);
  }

  /**
   * The timestamp is in milliseconds and is read in the default time zone. A null timestamp gives
   * day 1, and a format that is not purely numeric makes parseInt throw NumberFormatException.
   */
  public final int getDayOfMonth(Long timestamp, String dateFormat) {
    if (timestamp != null) {
      SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.getDefault());
      String day = sdf.format(new Date(timestamp.longValue()));
      return Integer.parseInt(day);
    } else {
      return 1;
    }
  }

  public final String formatCurrentDate(String dateFormat) {
    Calendar c = Calendar.getInstance();
    SimpleDateFormat df = new SimpleDateFormat(dateFormat, Locale.getDefault());
    String formattedDate = df.format(c.getTime());
    return formattedDate;
  }
}
