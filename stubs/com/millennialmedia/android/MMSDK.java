// Stand-in for the Millennial Media ads SDK (com.millennialmedia.android.MMSDK): no ads are fetched.
package com.millennialmedia.android;

import android.content.Context;

public class MMSDK {
	public static void initialize(Context context) {
	}
}
