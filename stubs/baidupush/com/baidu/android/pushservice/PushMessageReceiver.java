// Stand-in for the Baidu push SDK's receiver base: turns the stand-in's bind broadcast and a
// delivered message broadcast into onBind and onMessage calls.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
	public static final String ACTION_BIND = "com.baidu.android.pushservice.BIND";
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.MESSAGE";
	public static final String EXTRA_CHANNEL_ID = "channelId";
	public static final String EXTRA_MESSAGE = "message";

	public abstract void onBind(Context context, int errorCode, String channelId);

	public abstract void onMessage(Context context, String message);

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_BIND.equals(intent.getAction())) {
			onBind(context, 0, intent.getStringExtra(EXTRA_CHANNEL_ID));
		} else if (ACTION_MESSAGE.equals(intent.getAction())) {
			onMessage(context, intent.getStringExtra(EXTRA_MESSAGE));
		}
	}
}
