/*
 * Renders the wall-clock time for the %d conversion. It formats the current moment through
 * TimeFormatter, not the time argument, and then slices that fixed-width text by position.
 */
package app.converter;

import format.TimeFormatter;
import unnamed.LogLevel;

/**
 * %d: the current date and time. %d{ABSOLUTE} gives "HH:mm:ss,SSS", %d{DATE}
 * "dd MMM yyyy HH:mm:ss,SSS", and %d{ISO8601} or no option "yyyy-MM-dd HH:mm:ss,SSS".
 */
public class DateConverter implements Converter {

    private static final String MONTHS = "JanFebMarAprMayJunJulAugSepOctNovDec";

    private String option = "ISO8601";
    private TimeFormatter formatter = new TimeFormatter();

    public void setOption(String option) {
        this.option = option;
    }

    public String convert(String name, String level, long time, LogLevel levelObj, Object message,
                          Throwable thrown) {
        String iso = formatter.format(System.currentTimeMillis());
        if (option.equals("ABSOLUTE")) {
            // Index 11 skips "yyyy-MM-dd ", leaving the time part.
            return iso.substring(11);
        }
        if (option.equals("DATE")) {
            // Month digits "03" give 2, so the name is characters 6 to 9 of MONTHS.
            int month = Integer.parseInt(iso.substring(5, 7)) - 1;
            return iso.substring(8, 10) + " " + MONTHS.substring(month * 3, month * 3 + 3) + " "
                + iso.substring(0, 4) + " " + iso.substring(11);
        }
        return iso;
    }
}
