// Stand-in for the Facebook Android SDK 3.x com.facebook.model.GraphObject: a view of a JSON object.
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {

	JSONObject getInnerJSONObject();

	Object getProperty(String propertyName);

	final class Factory {

		private Factory() {
		}

		public static <T extends GraphObject> T create(JSONObject json, Class<T> graphObjectClass) {
			return graphObjectClass.cast(new Wrapper(json));
		}

		private static final class Wrapper implements GraphUser {

			private final JSONObject json;

			Wrapper(JSONObject json) {
				this.json = json;
			}

			@Override
			public JSONObject getInnerJSONObject() {
				return json;
			}

			@Override
			public Object getProperty(String propertyName) {
				return json.opt(propertyName);
			}

			@Override
			public String getId() {
				return json.optString("id", null);
			}

			@Override
			public String getFirstName() {
				return json.optString("first_name", null);
			}
		}
	}
}
