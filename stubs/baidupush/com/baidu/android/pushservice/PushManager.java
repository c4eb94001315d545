// Stand-in for the Baidu push SDK, which no registry here serves: there is no push service on
// this machine. startWork binds at once with a channel id made on the device.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
		Intent bind = new Intent(PushMessageReceiver.ACTION_BIND);
		bind.putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, UUID.randomUUID().toString());
		context.sendBroadcast(bind);
	}
}
