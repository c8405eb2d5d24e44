package com.solrevex.relocation.yassos.org.apache.commons.lang3.time;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Parses a text representation of a time, be it may be a date, time, or date and time.
 * <p>
 * Implementations of this class are modeled after {@code java.text.DateFormat},
 * so this API will be extremely familiar to developers of date/time parsing code in Java.
 * </p>
 */
public interface DateParser {

    /**
     * Parses a formatted date string according to the format.  Updates the Calendar with parsed fields.
     * Upon success, the ParsePosition index is updated to indicate how much of the source text was consumed.
     * Not all source text needs to be consumed.  Upon parse failure, ParsePosition error index is updated to
     * the offset of the source text which does not match the supplied format.
     *
     * @param source to use
     * @param pos On input, the position in the source to start parsing, on output, updated position
     * @param calendar to update on parsed fields
     * @return true, if source has been parsed (pos parsePosition is updated); otherwise false (and pos errorIndex is updated)
     * @throws IllegalArgumentException when Calendar has been set to be not lenient, and a parsed field is
     * out of range.
     */
    boolean parse(String source, ParsePosition pos, Calendar calendar);

    /**
     * Parses text from the beginning of the given string to produce a date.
     * The method may not use the entire text of the given string.
     * <p>
     * See the {@link #parse(String, ParsePosition)} method for more information
     * on date parsing.
     *
     * @param source A <code>String</code> whose beginning should be parsed.
     * @return A <code>Date</code> parsed from the string.
     * @throws ParseException if the beginning of the specified string cannot be parsed.
     */
    Date parse(String source) throws ParseException;

    /**
     * Parses text from a string to produce a <code>Date</code>.
     * <p>
     * The method attempts to parse text starting at the index given by
     * <code>pos</code>.
     * If parsing succeeds, then the index of <code>pos</code> is updated
     * to the index after the last character used (parsing does not necessarily
     * use all characters up to the end of the string), and the parsed
     * date is returned. The updated <code>pos</code> can be used to
     * indicate the starting point for the next call to this method.
     * If an error occurs, then the index of <code>pos</code> is not
     * changed, the error index of <code>pos</code> is set to the index of
     * the character where the error occurred, and null is returned.
     * <p>
     * See the {@link #parse(String, ParsePosition, Calendar)} method for more information
     * on date parsing.
     *
     * @param source A <code>String</code>, part of which should be parsed.
     * @param pos A <code>ParsePosition</code> object with index and error
     *            index information as described above.
     * @return A <code>Date</code> parsed from the string. In case of
     *         error, returns null.
     */
    Date parse(String source, ParsePosition pos);

    /**
     * Equivalent to DateFormat's
     * {@link java.text.DateFormat#parseObject(String) parseObject(String)}.
     *
     * @see java.text.DateFormat#parseObject(String)
     * @param source the string to parse
     * @return the parsed {@link Object}
     * @throws ParseException if an exception occurs during parsing
     */
    Object parseObject(String source) throws ParseException;

    /**
     * Equivalent to DateFormat's
     * {@link java.text.DateFormat#parseObject(String, ParsePosition) parseObject(String, ParsePosition)}.
     *
     * @see java.text.DateFormat#parseObject(String, ParsePosition)
     * @param source the string to parse
     * @param pos A <code>ParsePosition</code> object with index and error
     *            index information as described in the
     *            {@link java.text.DateFormat#parseObject(String, ParsePosition)} documentation.
     * @return the parsed {@link Object}
     */
    Object parseObject(String source, ParsePosition pos);

    /**
     * Equivalent to DateFormat's
     * {@link java.text.DateFormat#getTimeZone()}.
     *
     * @see java.text.DateFormat#getTimeZone()
     * @return the {@link TimeZone} used by this instance.
     */
    TimeZone getTimeZone();

    /**
     * Equivalent to DateFormat's
     * {@link java.text.DateFormat#getLocale()}.
     *
     * @see java.text.DateFormat#getLocale()
     * @return the {@link Locale} used by this instance.
     */
    Locale getLocale();

    /**
     * Equivalent to <code>SimpleDateFormat</code>'s
     * {@link java.text.SimpleDateFormat#toPattern()}.
     * Returns a {@link java.lang.String} that
     * can be passed to {@link java.text.SimpleDateFormat}'s constructor.
     *
     * @return The pattern used by this formatter.
     */
    String getPattern();
}
