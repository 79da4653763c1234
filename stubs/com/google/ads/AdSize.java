/* Stand-in for the ads SDK's AdSize, which no registry serves: a banner's height in dp. */
package com.google.ads;

public class AdSize
{
	public static final AdSize BANNER = new AdSize(50);

	final int height;

	private AdSize(int height)
	{
		this.height = height;
	}
}
