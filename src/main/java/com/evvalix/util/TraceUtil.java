/*
 * Provides a trace call that ignores its context and message and does nothing.
 */
package com.evvalix.util;

import android.content.Context;

public class TraceUtil {

	private static final String ACTION = "trace";

	public static void trace(Context context, String toast) {
		// Intentionally a no-op.
	}
}
