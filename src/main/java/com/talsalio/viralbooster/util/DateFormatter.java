/*
 * Formats dates with the default locale and time zone, either the current time or a timestamp
 * reduced to a number.
 */
package com.talsalio.viralbooster.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateFormatter {
  public static final DateFormatter instance = new DateFormatter();

  private DateFormatter() {
  }

  /**
   * The pattern must yield digits only, as "dd" does (1 to 31), or parseInt throws. A null
   * timestamp gives day 1, which keeps divisors built from it nonzero.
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
