package com.jalrodex.app;

import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.jalrodex.contant.SpGetSet;

/**
 * Called by the push service: keeps the channel id it binds with, which login sends to the
 * server, and hands each pushed message to the task hall as a "Push" broadcast.
 */
public class PushReceiver extends PushMessageReceiver {

	@Override
	public void onBind(Context context, int errorCode, String channelId) {
		if (errorCode == 0) {
			SpGetSet.setChannelId(channelId);
		}
	}

	@Override
	public void onMessage(Context context, String message) {
		Intent intent = new Intent("Push");
		intent.putExtra("str", message);
		context.sendBroadcast(intent);
	}
}
