// Stand-in for Google Analytics v4 (com.google.android.gms.analytics.HitBuilders); EventBuilder keeps the obfuscated a/b/c names the app calls.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
	public static class AppViewBuilder {
		public Map<String, String> build() {
			Map<String, String> m = new HashMap<String, String>();
			m.put("&t", "screenview");
			return m;
		}
	}

	public static class EventBuilder {
		private final Map<String, String> m = new HashMap<String, String>();

		/** category */
		public EventBuilder a(String s) {
			m.put("&ec", s);
			return this;
		}

		/** action */
		public EventBuilder b(String s) {
			m.put("&ea", s);
			return this;
		}

		/** label */
		public EventBuilder c(String s) {
			m.put("&el", s);
			return this;
		}

		/** build */
		public Map<String, String> a() {
			m.put("&t", "event");
			return m;
		}
	}
}
