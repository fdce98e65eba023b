// Stand-in for Google Analytics' HitBuilders (shrunk name d): the event (a), exception (b) and
// screen view (d_2) builders; a() builds the hit.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class d {

	static Map<String, String> hit(String type) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("&t", type);
		return m;
	}

	public static class a {
		private final Map<String, String> m = hit("event");

		public a a(String category) {
			m.put("&ec", category);
			return this;
		}

		public a b(String action) {
			m.put("&ea", action);
			return this;
		}

		public a c(String label) {
			m.put("&el", label);
			return this;
		}

		public Map<String, String> a() {
			return m;
		}
	}

	public static class b {
		private final Map<String, String> m = hit("exception");

		public b a(String description) {
			m.put("&exd", description);
			return this;
		}

		public b a(boolean fatal) {
			m.put("&exf", fatal ? "1" : "0");
			return this;
		}

		public Map<String, String> a() {
			return m;
		}
	}

	public static class d_2 {
		public Map<String, String> a() {
			return hit("screenview");
		}
	}
}
