// Stand-in for the Flurry analytics SDK (com.flurry.android.FlurryAgent): nothing is sent.
package com.flurry.android;

import android.content.Context;

public class FlurryAgent {
	public static void init(Context context, String apiKey) {
	}
}
