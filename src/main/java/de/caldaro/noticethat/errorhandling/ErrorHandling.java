package de.caldaro.noticethat.errorhandling;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

/**
 * Argument checks, and error messages shown to the user as a toast.
 */
public class ErrorHandling
{
	public static void checkForNull(Object value, String name)
	{
		if (value == null)
		{
			throw new IllegalArgumentException(name + " must not be null");
		}
	}

	public static void showError(Context context, Exception e)
	{
		Log.e("NoticeThat", "" + e.getLocalizedMessage(), e);
		showError(context, "" + e.getLocalizedMessage());
	}

	/**
	 * Posts the toast to the main thread, so callers on other threads (the Reminder's timer) may
	 * call it too.
	 */
	public static void showError(final Context context, final String message)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}
		});
	}
}
