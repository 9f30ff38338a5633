package com.zallevia.general;

import com.galvotix.socket.StringEncoder;

import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 
 *         A static logging object. Outputs to LogCat, looked up by
 *         reflection, when run on Android and prints to the standard streams
 *         otherwise. Thus the flow of this class is determined by the result
 *         of the reflection. Additionally, messages are written to a
 *         user-defined stream if one is registered for the message's tag.
 */
public class Logger {

	private final static boolean reflectionAvailable;
	private static Class<?> logClass;
	private static Method infoMethod;
	private static Method errorMethod;
	private static HashMap<String, PrintStream> streams = new HashMap<String, PrintStream>();
	private static HashMap<String, String> buffers = new HashMap<String, String>();
	private static HashMap<String, Boolean> errorFlags = new HashMap<String, Boolean>();
	private static boolean enabled = true;

	static {

		// try reflection for android
		reflectionAvailable = initReflection();

	}

	/**
	 * Informs via either Log.i, if run on Android, or just printing it.
	 *
	 * @param tag         The info's caller.
	 * @param information The information.
	 */
	public static void info(String tag, String information) {

		// The enabled flag only silences console output for info. Errors, tag streams and buffers
		// are always written.
		if (enabled){
			if (reflectionAvailable) {
				try {
					infoMethod.invoke(logClass, tag, information);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			} else {
				System.out.println(tag + ": " + information);
			}
		}

		PrintStream stream = streams.get(tag);
		if (stream != null)
			stream.println(timestamp() + " # " + tag + ": " + information);
		appendToBuffer(tag, information);
	}

	/**
	 * Errors via either Log.e, if run on Android, or just printing it.
	 *
	 * @param tag       The error's caller.
	 * @param errorMsg The errror message.
	 */
	public static void error(String tag, String errorMsg) {
		if (reflectionAvailable) {
			try {
				errorMethod.invoke(logClass, tag, "ERROR: " + errorMsg);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		} else {
			System.err.println(tag + " - ERROR: " + errorMsg);
		}

		PrintStream stream = streams.get(tag);
		if (stream != null)
			stream.println("ERROR " + timestamp() + " # " + tag + ": " + errorMsg);
		// Marks that the tag has logged at least one error.
		errorFlags.put(tag, true);
		appendToBuffer(tag, errorMsg);
	}

	private static void appendToBuffer(String tag, String message) {
		synchronized (buffers) {
			String log = buffers.get(tag);
			// Only tags that already have a buffer entry are collected. Tags without one are
			// skipped.
			if (log != null) {
				String insert = timestamp() + " # " + tag + ": " + message;
				log += insert + StringEncoder.LINE_SEPARATOR;
				buffers.put(tag, log);
			}
		}
	}
	
	public static void setEnabled(boolean enabled){
		Logger.enabled = enabled;
	}
	
	private static boolean initReflection() {

		try {
			logClass = Class.forName("android.util.Log");
			// Looks up Log.i(String, String) and Log.e(String, String), which are static, so the
			// receiver passed to invoke is ignored.
			infoMethod = logClass.getMethod("i", new Class[]{String.class, String.class});
			errorMethod = logClass.getMethod("e", new Class[]{String.class, String.class});
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		} catch (NoSuchMethodException e) {
			return false;
		}

	}
	
	/**
	 * @return the timestamp.
	 */
	private static String timestamp() {

		Calendar calendar = Calendar.getInstance();
		String min = twoDigits(calendar.get(Calendar.MINUTE));
		String hour = twoDigits(calendar.get(Calendar.HOUR_OF_DAY));
		String sec = twoDigits(calendar.get(Calendar.SECOND));
		String day = "" + calendar.get(Calendar.DAY_OF_MONTH);
		String month = "" + (calendar.get(Calendar.MONTH) + 1);

		// Format example: "3.7. - 09:05:02" means month 3, day 7. Month and day are not padded.
		return month + "." + day + ". - " + hour + ":" + min + ":" + sec;
	}

	
	private static String twoDigits(int x){
		String r = String.valueOf(x);
		if (r.length() < 2)
			r = "0" + r;
		return r;
	}
}
