package com.jalrodex.contant;

/**
 * Addresses of the backend's endpoints. The host is the setting "xiaoma.server" (a system
 * property), which points at this machine unless set otherwise.
 */
public class HttpUrl {
	public static final String HOST = System.getProperty("xiaoma.server", "http://localhost:8080/");
	public static final String LOGIN = HOST + "login";
	public static final String OrderData = HOST + "orderData";
	public static final String OrderUpData = HOST + "orderUpData";
	public static final String ExpressOrderUpData = HOST + "expressOrderUpData";
	public static final String ExpressCancel = HOST + "expressCancel";
	public static final String GetPayInfo = HOST + "getPayInfo";
	public static final String WorkTime = HOST + "workTime";
	public static final String OrderMyData = HOST + "orderMyData";
	public static final String OrderInfo = HOST + "orderInfo";
	public static final String ExpressOrderInfo = HOST + "expressOrderInfo";
	public static final String SureExpressInfo = HOST + "sureExpressInfo";
	public static final String LeaderData = HOST + "leaderData";
}
