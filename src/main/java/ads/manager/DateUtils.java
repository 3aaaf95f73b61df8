/*
 * Parses and formats dates with SimpleDateFormat in the English locale, so month names do not
 * depend on the device language. Parse failures come back as unchecked exceptions.
 */
package ads.manager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as text in a SimpleDateFormat pattern, with English month names.
 */
public class DateUtils {

    /** "Jan" gives 1, "Dec" gives 12. */
    public static int parseMonth(String month) {
        Calendar calendar = Calendar.getInstance();
        // Only the month is read afterwards; the other fields of the parsed date are left at their
        // defaults.
        calendar.setTime(parseDate(month, "MMM"));
        // Calendar months count from 0, so "Mar" parses to 2 and is returned as 3.
        return calendar.get(Calendar.MONTH) + 1;
    }

    public static Date parseDate(String text, String pattern) {
        try {
            // A new format is made on each call, since SimpleDateFormat holds state and is not
            // thread-safe.
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(text);
        } catch (ParseException e) {
            // Turned into an unchecked exception whose message is the text that failed.
            throw new IllegalArgumentException(text, e);
        }
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }
}
