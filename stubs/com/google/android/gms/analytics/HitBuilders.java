// Stand-in for Google Analytics' HitBuilders: the event, exception and screen view builders;
// build() builds the hit.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

	static Map<String, String> hit(String type) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("&t", type);
		return m;
	}

	public static class EventBuilder {
		private final Map<String, String> m = hit("event");

		public EventBuilder setCategory(String category) {
			m.put("&ec", category);
			return this;
		}

		public EventBuilder setAction(String action) {
			m.put("&ea", action);
			return this;
		}

		public EventBuilder setLabel(String label) {
			m.put("&el", label);
			return this;
		}

		/**
		 * Returns the builder's own map, so later setters also change a hit already built; the
		 * library's build() returns a new map on each call.
		 */
		public Map<String, String> build() {
			return m;
		}
	}

	public static class ExceptionBuilder {
		private final Map<String, String> m = hit("exception");

		public ExceptionBuilder setDescription(String description) {
			m.put("&exd", description);
			return this;
		}

		public ExceptionBuilder setFatal(boolean fatal) {
			m.put("&exf", fatal ? "1" : "0");
			return this;
		}

		public Map<String, String> build() {
			return m;
		}
	}

	public static class ScreenViewBuilder {
		public Map<String, String> build() {
			return hit("screenview");
		}
	}
}
