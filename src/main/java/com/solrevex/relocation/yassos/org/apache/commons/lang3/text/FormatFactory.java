package com.solrevex.relocation.yassos.org.apache.commons.lang3.text;

import java.text.Format;
import java.util.Locale;

/**
 * A factory for creating Formats.
 */
@Deprecated
public interface FormatFactory {

    /**
     * Create a format instance.
     *
     * @param formatType  Format type.
     * @param formatStyle Format style.
     * @param locale      The locale.
     * @return The Format or null.
     */
    Format getFormat(String formatType, String formatStyle, Locale locale);

}
