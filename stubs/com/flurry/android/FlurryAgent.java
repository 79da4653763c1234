/* Stand-in for the analytics SDK's FlurryAgent, which no registry serves: it only logs the session's start and end. */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent
{
	public static void onStartSession(Context context, String apiKey)
	{
		Log.d("FlurryAgent", "session started");
	}

	public static void onEndSession(Context context)
	{
		Log.d("FlurryAgent", "session ended");
	}
}
