/*
 * Formats dates as a short month and day and times as 24-hour hours and minutes in the device
 * locale, returning "" for null.
 */
package galvivo.dp.ua.sonnik.free;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {


   /**
    * Pattern "MMM d" gives an abbreviated month and an unpadded day, such as "Mar 5" in an English
    * locale.
    */
   private static final SimpleDateFormat dateFormatter = new SimpleDateFormat(
                "MMM d", Locale.getDefault());
        /**
         * The trailing space is part of the pattern, so every formatted time ends with one, as in
         * "07:30 ".
         */
        public static final  SimpleDateFormat TIME_DATE_FORMAT = new SimpleDateFormat("HH:mm ", Locale.getDefault());


    public static String formatDate(Date date) {
        return date == null ? "" : dateFormatter.format(date);
    }

    public static String formatTime(Date date) {
        return date == null ? "" : TIME_DATE_FORMAT.format(date);
    }
}
