package com.galnelio.oppl;

import android.app.Application;
import android.content.Context;

/** This Application implementation makes the common non-View context available to all Views */
public class OwlApp extends Application {
	private static OwlApp instance;
	public OwlApp() {
		// Set in the constructor, so getAppContext returns null until the Application object
		// exists.
		instance = this;
	}

	/** Returns the application Context. */
	public static Context getAppContext() {
		return instance;
	}

    /** Convenience method to look up a string resource. */
	public static String getStringById(int reference) {
		return getAppContext().getString(reference);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		String applicationKey = getString(R.string.flurry_application_key);
		// Runs once per process, before any activity is created.
		com.flurry.android.FlurryAgent.init(this, applicationKey);
	}

}
