package com.wellavan.imperialsc;

import android.app.Application;

import com.devs.acr.AutoErrorReporter;

public class MyApplication extends Application{

	@Override
	public void onCreate() {
		super.onCreate();
		
		// Configured in onCreate so reporting runs before any activity; start comes after the
		// address and subject are set.
		AutoErrorReporter crashReporter = AutoErrorReporter.get(this);
        crashReporter.setEmailAddresses("crash-reports@mail.example");
        crashReporter.setEmailSubject("Auto Crash Report");
        crashReporter.start();
	}


}
