// Stand-in for com.android.iabhelper.Inventory: holds no purchase.
package com.android.iabhelper;

public class Inventory {
	public Purchase getPurchase(String sku) {
		return null;
	}
}
