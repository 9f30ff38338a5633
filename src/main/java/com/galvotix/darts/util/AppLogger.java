/*
 * Logs under the tag darts: info, log and debug all go to Logger.info, and warn and error both go
 * to Logger.error.
 */
package com.galvotix.darts.util;

import com.zallevia.general.Logger;

public class AppLogger {
	public static void info(String msg) { Logger.info("darts", msg); }
	public static void log(String msg) { Logger.info("darts", msg); }
	public static void debug(String msg) { Logger.info("darts", msg); }
	public static void warn(String msg) { Logger.error("darts", msg); }
	public static void error(String msg) { Logger.error("darts", msg); }
}
