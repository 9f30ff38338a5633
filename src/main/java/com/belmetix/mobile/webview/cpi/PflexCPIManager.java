/*
 * Holds one endpoint URL per instance, which starts as the production URL, and setEnvironment
 * swaps it for the static URL that matches the chosen environment. The five static URL fields are
 * public and can be reassigned, so getUrl reflects such a change only after setEnvironment copies
 * the field again.
 */
package com.belmetix.mobile.webview.cpi;

/**
* This Manager sets the Url for the respective environments
*/
public final class PflexCPIManager {

	public enum PflxEnvironment {
		DevelopmentEnvironment, BuildtestEnvironment, StagingEnvironment, PreproductionEnvironment, ProductionEnvironment
	}

	public static String developmentUrl = "http://10.0.2.2:4567/stats";
	public static String buildtestUrl = "http://10.0.2.2:4567/stats";
	public static String stagingUrl = "http://stats.stage.belmetix.net";
	public static String preproductionUrl = "http://stats.preprod.belmetix.net";
	public static String productionUrl = "http://stats.pflexads.com";

	/**
	 * Copied from productionUrl when the instance is built, so a later reassignment of
	 * productionUrl reaches this instance only through setEnvironment.
	 */
	private String url = productionUrl;

	public final String getUrl() {
		return this.url;
	}

	public final void setEnvironment(PflxEnvironment environment) {
		
		switch (environment) {
		case DevelopmentEnvironment:
			this.url = developmentUrl;
			break;
		case BuildtestEnvironment:
			this.url = buildtestUrl;
			break;
		case StagingEnvironment:
			this.url = stagingUrl;
			break;
		case PreproductionEnvironment:
			this.url = preproductionUrl;
			break;
		case ProductionEnvironment:
			this.url = productionUrl;
			break;
		// All five constants have their own case, and a null environment throws
		// NullPointerException at the switch, so this branch does not run for any current value.
		default:
			break;
		}
	}

}
