/* Stand-in for the ads SDK's AdView, which no registry serves: a plain placeholder banner that loads no ads. */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView
{
	public AdView(Activity activity, AdSize size, String adUnitId)
	{
		super(activity);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.DKGRAY);
		setHeight((int) (size.height * activity.getResources().getDisplayMetrics().density));
	}

	public void loadAd(AdRequest request)
	{
	}

	public void destroy()
	{
	}
}
