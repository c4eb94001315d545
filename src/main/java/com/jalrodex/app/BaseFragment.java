package com.jalrodex.app;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.jalrodex.myDialog.LoadingDialog;

/**
 * Base of the app's tabs. Each tab creates its own loading dialog when it needs one.
 */
public class BaseFragment extends Fragment {
	protected LoadingDialog loadingDialog;

	/**
	 * Opens the screen cls, and closes the host activity when finish is true.
	 */
	public void showActivity(Class<?> cls, boolean finish) {
		startActivity(new Intent(getActivity(), cls));
		if (finish) {
			getActivity().finish();
		}
	}
}
