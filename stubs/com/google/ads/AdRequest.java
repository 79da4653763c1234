/* Stand-in for the ads SDK's AdRequest, which no registry serves: it asks no ad server. */
package com.google.ads;

public class AdRequest
{
	public void addTestDevice(String device)
	{
	}
}
