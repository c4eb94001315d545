package com.jalrodex.contant;

import com.jalrodex.entity.UserView;

/**
 * The logged-in courier and the token the server gave at login, for the whole app.
 */
public class BaseInfoSingle {
	private static final BaseInfoSingle instance = new BaseInfoSingle();
	private UserView user;
	private String TOKEN;

	private BaseInfoSingle() {
	}

	public static BaseInfoSingle getInstance() {
		return instance;
	}

	public UserView getUser() {
		return user;
	}

	public void setUser(UserView user) {
		this.user = user;
	}

	public String getTOKEN() {
		return TOKEN;
	}

	public void setTOKEN(String TOKEN) {
		this.TOKEN = TOKEN;
	}
}
