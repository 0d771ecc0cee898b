/*
 * Builds the timestamp field by field from a Calendar in the default time zone. Each number is
 * left-padded to a fixed width, so the positions stay stable for callers that slice the text.
 */
package format;

import java.util.Calendar;
import java.util.Date;

/**
 * Formats a time in millis since 1970 as local "yyyy-MM-dd HH:mm:ss,SSS".
 */
public class TimeFormatter {

	public String format(long millis) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(millis));
		StringBuffer buf = new StringBuffer(23);
		buf.append(cal.get(Calendar.YEAR)).append('-');
		// Calendar months count from 0, hence the +1.
		pad(buf, cal.get(Calendar.MONTH) + 1, 2).append('-');
		pad(buf, cal.get(Calendar.DAY_OF_MONTH), 2).append(' ');
		pad(buf, cal.get(Calendar.HOUR_OF_DAY), 2).append(':');
		pad(buf, cal.get(Calendar.MINUTE), 2).append(':');
		pad(buf, cal.get(Calendar.SECOND), 2).append(',');
		return pad(buf, cal.get(Calendar.MILLISECOND), 3).toString();
	}

	private StringBuffer pad(StringBuffer buf, int value, int width) {
		String digits = String.valueOf(value);
		// Value 7 at width 3 becomes "007".
		for (int i = digits.length(); i < width; i++) {
			buf.append('0');
		}
		return buf.append(digits);
	}
}
