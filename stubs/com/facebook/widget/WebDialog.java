// Stand-in for the Facebook Android SDK 3.x com.facebook.widget.WebDialog: "apprequests" and "feed" are posted to the stand-in graph (com.facebook.Request) without showing a page.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

public class WebDialog extends Dialog {

	private final Session session;
	private final String action;
	private final Bundle parameters;
	private final OnCompleteListener listener;

	WebDialog(Context context, Session session, String action, Bundle parameters, OnCompleteListener listener) {
		super(context);
		this.session = session;
		this.action = action;
		this.parameters = parameters == null ? new Bundle() : parameters;
		this.listener = listener;
	}

	/** Shows, then completes later on the main looper, as if the player had confirmed the dialog. */
	@Override
	public void show() {
		super.show();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				complete();
			}
		});
	}

	/**
	 * "apprequests" goes to "to", else to the "suggestions"; with no recipient (there is no friend
	 * to pick) or another action the dialog counts as cancelled.
	 */
	private void complete() {
		dismiss();
		Bundle post = new Bundle(parameters);
		String to = parameters.getString("to", parameters.getString("suggestions"));
		String path = null;
		String key = null;
		if ("apprequests".equals(action) && !TextUtils.isEmpty(to)) {
			post.putString("to", to);
			path = "me/apprequests";
			key = "request";
		} else if ("feed".equals(action)) {
			path = "me/feed";
			key = "post_id";
		}
		if (listener == null) {
			return;
		} else if (path == null) {
			listener.onComplete(null, new FacebookOperationCanceledException());
			return;
		}
		Response response = new Request(session, path, post, HttpMethod.POST, null).executeAndWait();
		if (response.getError() != null) {
			listener.onComplete(null, new FacebookException(response.getError().toString()));
		} else {
			Bundle values = new Bundle();
			values.putString(key, (String) response.getGraphObject().getProperty("id"));
			listener.onComplete(values, null);
		}
	}

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	public static class Builder {

		private final Context context;
		private final Session session;
		private final String action;
		private final Bundle parameters;
		private OnCompleteListener listener;

		public Builder(Context context, Session session, String action, Bundle parameters) {
			this.context = context;
			this.session = session;
			this.action = action;
			this.parameters = parameters;
		}

		public Builder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, session, action, parameters, listener);
		}
	}
}
