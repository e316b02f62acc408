/*
 * Logs each reported exception, then forwards it to the listener if one is set.
 */
package de.solvaren.tracker.crypto;

import android.util.Log;

class ErrorReporter {
	private ErrorListener listener;

	protected void report(Exception e) {
		Log.e("SolvaRen", e.toString());

		if (listener != null) {
			listener.onError(e);
		}
	}
}
