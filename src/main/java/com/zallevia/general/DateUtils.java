/*
 * Formats times as short text using Calendar in the device's default time zone and locale. It also
 * truncates a timestamp to the start of its day. Hours, minutes and seconds are zero-padded
 * through twoDigits, but days and months are not, so 5 March reads "3.5." in formatNow.
 */
package com.zallevia.general;

import java.util.Calendar;

public class DateUtils {

	public static String formatNow() {

		Calendar calendar = Calendar.getInstance();
		String min = twoDigits(calendar.get(Calendar.MINUTE));
		String hour = twoDigits(calendar.get(Calendar.HOUR_OF_DAY));
		String sec = twoDigits(calendar.get(Calendar.SECOND));
		String day = "" + calendar.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH is zero-based, hence the +1.
		String month = "" + (calendar.get(Calendar.MONTH) + 1);

		return month + "." + day + ". - " + hour + ":" + min + ":" + sec;
	}

	public static String formatDateWithMonths(long time, String[] months) {
		Calendar calendar = 	Calendar.getInstance();
		calendar.setTimeInMillis(time);

		int year = calendar.get(Calendar.YEAR);
		String day = ""+calendar.get(Calendar.DAY_OF_MONTH);
		// The months array is indexed by the zero-based month, so it needs twelve entries with
		// January at index 0.
		String month = months[calendar.get(Calendar.MONTH)];
		
		return year + " " + day + ". "+ month;
	}
	
	public static String formatDateTime(long time){
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);

		String min = twoDigits(calendar.get(Calendar.MINUTE));
		String hour = twoDigits(calendar.get(Calendar.HOUR_OF_DAY));
		String year = "" + calendar.get(Calendar.YEAR);
		String day = ""+calendar.get(Calendar.DAY_OF_MONTH);
		String month = ""+(calendar.get(Calendar.MONTH) + 1);
		
		return day + "." + month + "." + year + " - " + hour +":" + min;
	}
	
	public static String formatDate(long time) {

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
			
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		
		return day + "." + month + ".";
	}
	
	public static String formatDuration(long length){
		// Example: 125000 ms gives min 2 and sec 5, formatted "2:05". Minutes are not wrapped into
		// hours, so 75 minutes reads "75:00".
		long min = length / 60000;
		long sec = (length - min * 60000) / 1000;
		return ""+min+":"+twoDigits((int) sec);
	}

	public static long startOfDay(long when){
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(when);
		// HOUR_OF_DAY is used instead of HOUR so the result falls at midnight rather than noon for
		// afternoon times.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		return c.getTimeInMillis();
	}
	
	public static String twoDigits(int x){
		String r = String.valueOf(x);
		if (r.length() < 2)
			r = "0" + r;
		return r;
	}
}
