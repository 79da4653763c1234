/*
 * Main screen. In onCreate it puts an ad banner at the top of the layout, loads the notices into a
 * controller, builds the list view and restarts the Reminder service. Each onResume reloads the
 * list from the file, so returning from the edit screen shows the saved changes. onStart and
 * onStop open and close an analytics session, and onDestroy releases the ad view.
 */
package de.caldaro.noticethat;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import de.caldaro.noticethat.errorhandling.ErrorHandling;
import de.caldaro.noticethat.reminder.Reminder;

public class NoticeThatActivity extends Activity
{
	private NoticeThatView view;
	
	private AdView adView;

	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        try
        {
        	AdRequest adRequest = new AdRequest();
        	adRequest.addTestDevice("TEST_DEVICE_ID");
        	        	
        	adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");

        	LinearLayout layout = (LinearLayout) findViewById(R.id.layout);

        	// Index 0 places the banner above the layout's other children.
        	layout.addView(adView, 0);

        	adView.loadAd(adRequest);
        		
        	NoticeListController controller = new NoticeListController();
    		view = new NoticeThatView(this, controller);

    		restartService();
        	
        } catch (Exception e)
        {
        	// If setup fails before the view is built, view stays null. The later onResume call
        	// then fails too, and its own catch shows that as an error.
        	ErrorHandling.showError(getApplicationContext(), e);
        }
    }
	
	/**
	 * Same steps as in the edit screen: stop the Reminder service if it is listed as running, then
	 * start it.
	 */
	private void restartService()
	{
		/* Reminder service. */
		boolean found = false;
		
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) 
		{
			if ("de.caldaro.noticethat.reminder.Reminder".equals(service.service.getClassName()))
			{
				found = true;
				break;
			}
		}
		
		if (found)
		{
			stopService(new Intent(this, Reminder.class));
		}
		
		startService(new Intent(this, Reminder.class));
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		try
    	{
			// update re-reads the file and replaces the view's controller, so edits saved
			// elsewhere appear here.
			view.update();
    	} catch(Exception e)
    	{
    		ErrorHandling.showError(getApplicationContext(), e);
    	}
	}
	
	@Override 
	protected void onStart()
	{
		super.onStart();
		
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onDestroy()
	{
		// adView is null when onCreate failed before creating it.
		if (adView != null)
		{
			adView.destroy();
		}
		super.onDestroy();
	}
	
	@Override 
	protected void onStop()
	{
		super.onStop();
		
		FlurryAgent.onEndSession(this);
	}
}
