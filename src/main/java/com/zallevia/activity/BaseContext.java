/*
 * Application subclass holding one private AppHelper reference, initially null.
 */
package com.zallevia.activity;

import android.app.Application;

import com.zallevia.general.AppHelper;

public class BaseContext extends Application {
	private AppHelper helper = null;
}
