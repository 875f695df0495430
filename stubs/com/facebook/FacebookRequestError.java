// Stand-in for the Facebook Android SDK 3.x com.facebook.FacebookRequestError: why a stand-in request failed.
package com.facebook;

public final class FacebookRequestError {

	private final String errorMessage;

	FacebookRequestError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	@Override
	public String toString() {
		return errorMessage;
	}
}
