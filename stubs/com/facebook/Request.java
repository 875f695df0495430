// Stand-in for the Facebook Android SDK 3.x com.facebook.Request: answered from a small in-memory graph filled by what the game posts, with the device's other com.google accounts as the friends.
package com.facebook;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request {

	/** Score rows ({user:{id,name},score}) by user id. */
	private static final Map<String, JSONObject> SCORES = new LinkedHashMap<String, JSONObject>();
	/** Posted photos and feed posts by id. */
	private static final Map<String, Bundle> POSTS = new HashMap<String, Bundle>();
	/** App requests ({id,from,data,message}) by "<request id>_<recipient id>". */
	private static final Map<String, JSONObject> APP_REQUESTS = new HashMap<String, JSONObject>();
	/** Liked page ids: nothing in the game adds any. */
	private static final List<String> LIKES = new ArrayList<String>();
	/** The accounts that have signed in to the game on this graph (Session). */
	static final Set<String> USERS = new HashSet<String>();
	private static int lastId = 0;

	private final Session session;
	private final String graphPath;
	private Bundle parameters;
	private final HttpMethod httpMethod;
	final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters == null ? new Bundle() : parameters;
		this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
		this.callback = callback;
	}

	public static Request newGraphPathRequest(Session session, String graphPath, Callback callback) {
		return new Request(session, graphPath, null, HttpMethod.GET, callback);
	}

	public static RequestAsyncTask executeMeRequestAsync(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				GraphObject user = response.getGraphObject();
				callback.onCompleted(user == null ? null : GraphObject.Factory.create(user.getInnerJSONObject(), GraphUser.class),
						response);
			}
		}).executeAsync();
	}

	public static RequestAsyncTask executeBatchAsync(Request... requests) {
		return new RequestAsyncTask(requests).execute();
	}

	private RequestAsyncTask executeAsync() {
		return new RequestAsyncTask(this).execute();
	}

	public final void setParameters(Bundle parameters) {
		this.parameters = parameters == null ? new Bundle() : parameters;
	}

	/** Answers at once; the response's error is set whenever there is no graph object. */
	public final Response executeAndWait() {
		JSONObject answer;
		try {
			answer = answer();
		} catch (JSONException | NumberFormatException e) {
			answer = null;
		}
		if (answer == null) {
			return new Response(null, new FacebookRequestError(httpMethod + " " + graphPath + ": no such object"));
		}
		return new Response(GraphObject.Factory.create(answer, GraphObject.class), null);
	}

	private JSONObject answer() throws JSONException {
		if (session == null || !session.isOpened()) {
			return null;
		}
		String path = graphPath;
		JSONObject me = new JSONObject().put("id", session.userId).put("name", session.userName);
		if (httpMethod == HttpMethod.GET) {
			if (path.equals("me")) {
				return me.put("first_name", session.userName.split("[._+]")[0]);
			} else if (path.startsWith("me/likes/")) {
				String page = path.substring("me/likes/".length());
				JSONArray data = new JSONArray();
				if (LIKES.contains(page)) {
					data.put(new JSONObject().put("id", page));
				}
				return new JSONObject().put("data", data);
			} else if (path.equals("me/friends")) {
				// Every other com.google account on the device, named as Session names a user; "installed" once it has signed in.
				JSONArray friends = new JSONArray();
				for (Account account : AccountManager.get(session.context).getAccountsByType("com.google")) {
					if (!account.name.equals(session.userId)) {
						friends.put(new JSONObject().put("id", account.name).put("name", Session.nameOf(account.name))
								.put("devices", new JSONArray().put(new JSONObject().put("os", "Android")))
								.put("installed", USERS.contains(account.name)));
					}
				}
				return new JSONObject().put("data", friends);
			} else if (path.endsWith("/scores") && !path.startsWith("me/")) {
				List<JSONObject> rows = new ArrayList<JSONObject>(SCORES.values());
				Collections.sort(rows, (a, b) -> Long.compare(b.optLong("score"), a.optLong("score")));
				return new JSONObject().put("data", new JSONArray(rows));
			}
			return APP_REQUESTS.get(path + "_" + session.userId);
		} else if (httpMethod == HttpMethod.POST) {
			if (path.equals("me/scores")) {
				SCORES.put(session.userId, new JSONObject().put("user", me)
						.put("score", Long.parseLong(parameters.getString("score"))));
				return new JSONObject().put("success", true);
			} else if (path.equals("me/photos") || path.equals("me/feed")) {
				String id = String.valueOf(++lastId);
				POSTS.put(id, parameters);
				return new JSONObject().put("id", id);
			} else if (path.equals("me/apprequests")) {
				// Posted by the stand-in WebDialog: one request per recipient in "to".
				String id = String.valueOf(++lastId);
				for (String to : parameters.getString("to", "").split(",")) {
					if (to.length() > 0) {
						APP_REQUESTS.put(id + "_" + to, new JSONObject().put("id", id).put("from", me)
								.put("data", parameters.getString("data")).put("message", parameters.getString("message")));
					}
				}
				return new JSONObject().put("id", id);
			}
		} else if (APP_REQUESTS.remove(path) != null) {
			return new JSONObject().put("success", true);
		}
		return null;
	}

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}
}
