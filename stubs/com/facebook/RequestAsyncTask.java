// Stand-in for the Facebook Android SDK 3.x com.facebook.RequestAsyncTask: answers its requests later on the main looper.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

public class RequestAsyncTask {

	private final Request[] requests;

	public RequestAsyncTask(Request... requests) {
		this.requests = requests;
	}

	public final RequestAsyncTask execute() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (Request request : requests) {
					Response response = request.executeAndWait();
					if (request.callback != null) {
						request.callback.onCompleted(response);
					}
				}
			}
		});
		return this;
	}
}
