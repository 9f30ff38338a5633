// Stand-in for the old Google Analytics v2 SDK (com.google.analytics.tracking.android.Tracker), used only as a type.
package com.google.analytics.tracking.android;

public class Tracker {
}
