/*
 * Passes the application to ApiClient.init at process start, then sets a recipient and a fixed
 * subject on a crash reporter that sends reports by email, and starts it.
 */
package com.wellavan.imperialsc;

import android.app.Application;

import com.devs.acr.AutoErrorReporter;
import com.wellavan.imperialsc.api.ApiClient;

public class MyApplication extends Application{

	@Override
	public void onCreate() {
		super.onCreate();
		ApiClient.init(this);
		
		AutoErrorReporter crashReporter = AutoErrorReporter.get(this);
        crashReporter.setEmailAddresses("crash-reports@mail.example");
        crashReporter.setEmailSubject("Auto Crash Report");
        crashReporter.start();
	}


}
