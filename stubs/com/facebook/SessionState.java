// Stand-in for the Facebook Android SDK 3.x com.facebook.SessionState.
package com.facebook;

public enum SessionState {
	OPENED, CLOSED_LOGIN_FAILED
}
