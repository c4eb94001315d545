/*
 * Signs a user in: the typed name must pass MySmallUtils.isMobileNO and the password must have at
 * least six characters, then login posts the name, the MD5 password, the device id and the push
 * channel id. A reply with ERROR -1 or -2 only shows a message; any other parsed reply saves the
 * credentials, puts the user and token into BaseInfoSingle, where other screens check the token,
 * and opens HomeFragmentActivity.
 */
package com.jalrodex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.baidu.android.pushservice.PushManager;
import com.example.xiaomadelivery.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalrodex.app.BaseActivity;
import com.jalrodex.contant.BaseInfoSingle;
import com.jalrodex.contant.HttpUrl;
import com.jalrodex.contant.SpGetSet;
import com.jalrodex.entity.UserView;
import com.jalrodex.utils.HttpUtil;
import com.jalrodex.utils.MD5;
import com.jalrodex.utils.MySmallUtils;
import com.jalrodex.utils.MyToast;
import com.jalrodex.utils.ResponseMessage;

import java.util.HashMap;

import org.apache.http.Header;

public class LoginActivity extends BaseActivity {
	private EditText editUser;
	private EditText editKey;
	private Button btnLogin;
	/**
	 * user and key are set by the click handler and read by login, which replaces key with its
	 * hash.
	 */
	private String user;
	private String key;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login);
		initView();
	}

	private void initView() {
		editUser = (EditText) findViewById(R.id.edit_user);
		editKey = (EditText) findViewById(R.id.edit_key);
		btnLogin = (Button) findViewById(R.id.btn_login);
		// Push registration starts as soon as the screen is built, before any login.
		PushManager.startWork(getApplicationContext(),
				0, "YOUR_BAIDU_PUSH_API_KEY");
		if (SpGetSet.getUserName() != null) {
			editUser.setText(SpGetSet.getUserName());
		}
		if (SpGetSet.getPassword() != null) {
			editKey.setText(SpGetSet.getPassword());
		}
		btnLogin.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				user = editUser.getText().toString();
				key = editKey.getText().toString();
				// Example: a name accepted by isMobileNO with the password 12345 is rejected for
				// its length of 5, and no request is sent.
				if (!MySmallUtils.isMobileNO(user) || key.length() < 6) {
					MyToast.showToast(getApplicationContext(),
							"请输入正确的用户名或密码！", Toast.LENGTH_SHORT);
				} else {
					login();
				}
			}
		});
	}

	private void login() {
		// The saved password is already the MD5 that is sent, so only a typed one is hashed.
		if (!key.equals(SpGetSet.getPassword())) {
			key = MD5.GetMD5Code(key);
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		final TelephonyManager tm = (TelephonyManager) getBaseContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		map.put("userName", user);
		map.put("password", key);
		map.put("deviceCode", tm.getDeviceId());
		map.put("channelId", SpGetSet.getChannelId());
		map.put("deviceType", "3");
		RequestParams params = new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(map));
		params.put("serialCode", "YOUR_SERIAL_CODE");
		// The dialog is cancelled on every path of both callbacks, including the early returns for
		// the error codes.
		loadingDialog.show();
		loadingDialog.setContent("正在登陆……");
		HttpUtil.post(HttpUrl.LOGIN, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String response = new String(responseBody);
				if (ResponseMessage.JsonToString(response) != null) {
					String Error = JSONObject.parseObject(
							ResponseMessage.JsonToString(response)).getString(
							"ERROR");
					// Error codes in the parsed reply: -1 means wrong name or password, -2 an
					// already bound login; each return skips saving anything.
					if (Error != null && Error.equals("-1")) {
						MyToast.showToast(getApplicationContext(),
								"用户名或密码错误！", Toast.LENGTH_SHORT);
						loadingDialog.cancel();
						return;
					} else if (Error != null && Error.equals("-2")) {
						MyToast.showToast(getApplicationContext(),
								"登录已绑定手机，无效登录", Toast.LENGTH_SHORT);
						loadingDialog.cancel();
						return;
					}
					JSONObject obj = JSONObject.parseObject(ResponseMessage
							.JsonToString(response));
					if (obj != null) {
						// Stores key after hashing, so the next prefill puts the hash in the
						// password field; the name is read from its field again here.
						SpGetSet.savaPassword(editUser.getText().toString(),
								key, true);
						UserView user = JSONObject.parseObject(
								obj.getString("user"), UserView.class);
						// A reply without a user keeps any user already in BaseInfoSingle, but the
						// token is always replaced, with null if the reply has none.
						if (user != null) {
							BaseInfoSingle.getInstance().setUser(user);
						}
						BaseInfoSingle.getInstance().setTOKEN(
								obj.getString("token"));
						MyToast.showToast(getApplicationContext(), "登陆成功！",
								Toast.LENGTH_SHORT);
						Intent intent = new Intent(LoginActivity.this,
								HomeFragmentActivity.class);
						startActivity(intent);
					}
				} else {
					// Reached when ResponseMessage yields no JSON text from the reply body.
					MyToast.showToast(getApplicationContext(), "登陆失败！",
							Toast.LENGTH_SHORT);
				}
				loadingDialog.cancel();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				loadingDialog.cancel();
				MyToast.showToast(getApplicationContext(), "登陆失败",
						Toast.LENGTH_SHORT);
			}
		});
	}
}
