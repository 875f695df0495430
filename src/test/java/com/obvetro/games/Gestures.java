package com.obvetro.games;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.jalrafen.censored.GameHost;

/** The two-finger gestures the camera, score, event and sell tests share (not a test). */
public final class Gestures
{
	/**
	 * Two fingers in the sky above the planet's left (where no touch area takes them), the second spread from pFrom to
	 * pTo view widths from the first in steps of 0.1 s; lifted 0.3 s apart.
	 */
	public static void pinch(GameHost pHost, float pFrom, float pTo)
	{
		final float w = pHost.renderView().getWidth(), x = w * 0.05f, y = pHost.renderView().getHeight() * 0.1f;
		final long down = SystemClock.uptimeMillis();
		send(pHost, down, MotionEvent.ACTION_DOWN, x, y, -1, 0);
		send(pHost, down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, x + pFrom * w, y);
		for (int i = 0; i <= 10; i++) {
			send(pHost, down, MotionEvent.ACTION_MOVE, x, y, x + w * (pFrom + (pTo - pFrom) * Math.min(i, 8) / 8f), y);
			pHost.run(0.1f);
		}
		send(pHost, down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, x + pTo * w, y);
		pHost.run(0.3f);
		send(pHost, down, MotionEvent.ACTION_UP, x, y, -1, 0);
		pHost.run(1);
	}

	/** One or two pointers (a second only when pX1 >= 0) on the render view. */
	public static void send(GameHost pHost, long pDown, int pAction, float pX0, float pY0, float pX1, float pY1)
	{
		final int n = pX1 < 0 ? 1 : 2;
		final MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		final MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = i == 0 ? pX0 : pX1;
			coords[i].y = i == 0 ? pY0 : pY1;
		}
		final MotionEvent event = MotionEvent.obtain(pDown, SystemClock.uptimeMillis(), pAction, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		pHost.renderView().dispatchTouchEvent(event);
		event.recycle();
	}
}
