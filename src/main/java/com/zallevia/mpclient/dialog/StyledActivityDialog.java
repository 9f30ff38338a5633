/*
 * Activity subclass with no members of its own.
 */
package com.zallevia.mpclient.dialog;

import android.app.Activity;

public class StyledActivityDialog extends Activity {

}
