/*
 * Forwards client log messages to the shared Logger under the "mpclient" tag.
 */
package com.zallevia.mpclient.log;

import com.zallevia.general.Logger;

public class ClientLog {
	public static void info(String msg) { Logger.info("mpclient", msg); }	
	public static void debug(String msg) { Logger.error("mpclient", msg); }	
	public static void setVerbose(boolean verbose) { Logger.setEnabled(verbose);}	
}
