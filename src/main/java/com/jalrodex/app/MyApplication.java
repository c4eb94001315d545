package com.jalrodex.app;

import android.app.Application;

import com.jalrodex.contant.SpGetSet;

import org.litepal.LitePal;

/**
 * The app's Application: hands the local database and the settings their context.
 */
public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		LitePal.initialize(this);
		SpGetSet.init(this);
	}
}
