// Stand-in for com.android.iabhelper.Purchase (never produced by the billing stand-in).
package com.android.iabhelper;

public class Purchase {
	private String sku;
	private int purchaseState;
	private String developerPayload;

	public String getSku() {
		return sku;
	}

	public int getPurchaseState() {
		return purchaseState;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}
}
