package de.caldaro.noticethat;

public final class BuildConfig
{
	public final static boolean DEBUG = true;
}
