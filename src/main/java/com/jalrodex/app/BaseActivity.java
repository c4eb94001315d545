package com.jalrodex.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.jalrodex.myDialog.LoadingDialog;

/**
 * Base of the app's screens: a loading dialog ready once super.onCreate has run.
 */
public class BaseActivity extends FragmentActivity {
	protected LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCancelable(false);
	}
}
