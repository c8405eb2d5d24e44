package com.solrevex.relocation.yassos.org.apache.commons.lang3.time;

import java.text.FieldPosition;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats a {@link Calendar} or {@link Date} object dates and times.
 * <p>
 * Implementations of this class are modeled after {@code java.text.DateFormat},
 * so this API will be extremely familiar to developers of date/time parsing code in Java.
 * </p>
 */
public interface DatePrinter {

    /**
     * Formats a {@link Date} object into the supplied {@link Appendable}.
     * <p>
     * See the {@link #format(Date)} method for more information.
     *
     * @param date The date to format
     * @param buf The buffer to format into
     * @return The specified string buffer
     */
    <B extends Appendable> B format(Date date, B buf);

    /**
     * Formats a {@link Calendar} object into the supplied {@link Appendable}.
     * <p>
     * See the {@link #format(Date)} method for more information.
     *
     * @param calendar The calendar to format
     * @param buf The buffer to format into
     * @return The specified string buffer
     */
    <B extends Appendable> B format(Calendar calendar, B buf);

    /**
     * Formats a millisecond <code>long</code> value.
     *
     * @param millis The millisecond value to format
     * @return The formatted value
     */
    String format(long millis);

    /**
     * Formats a {@code long} to produce a string.
     *
     * @param millis  The time to format as milliseconds past the epoch
     * @param buf     The buffer to format into
     * @return The specified string buffer
     * @see #format(Calendar, Appendable)
     */
    <B extends Appendable> B format(long millis, B buf);

    /**
     * Formats a millisecond {@code long} value into the supplied {@link StringBuffer}.
     *
     * @param millis The millisecond value to format
     * @param buf The buffer to format into
     * @return The specified string buffer
     */
    @Deprecated
    StringBuffer format(long millis, StringBuffer buf);

    /**
     * Formats a {@code Date}, {@code Calendar} or
     * {@code Long} (milliseconds) object.
     *
     * @param obj  The object to format
     * @param toAppendTo  The buffer to append to
     * @param pos  The position - ignored
     * @return The buffer passed in
     */
    StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos);

    /**
     * Formats a {@link Date} object using a {@link StringBuffer}.
     * <p>
     * See the {@link #format(Date)} method for more information.
     *
     * @param date The date to format
     * @param buf The buffer to format into
     * @return The specified string buffer
     */
    @Deprecated
    StringBuffer format(Date date, StringBuffer buf);

    /**
     * Formats a {@link Calendar} object using a {@link StringBuffer}.
     * <p>
     * See the {@link #format(Date)} method for more information.
     *
     * @param calendar The calendar to format
     * @param buf The buffer to format into
     * @return The specified string buffer
     */
    @Deprecated
    StringBuffer format(Calendar calendar, StringBuffer buf);

    /**
     * Formats a {@link Date} object.
     *
     * @param date the object to format
     * @return The formatted value
     */
    String format(Date date);

    /**
     * Formats a {@link Calendar} object.
     *
     * @param calendar The calendar to format
     * @return The formatted value
     */
    String format(Calendar calendar);

    /**
     * Gets the pattern used by this formatter.
     *
     * @return the pattern, {@link java.text.SimpleDateFormat} compatible
     */
    String getPattern();

    /**
     * Gets the time zone.
     *
     * @return The time zone used by this formatter
     */
    TimeZone getTimeZone();

    /**
     * Gets the locale.
     *
     * @return The locale used by this formatter
     */
    Locale getLocale();

}
