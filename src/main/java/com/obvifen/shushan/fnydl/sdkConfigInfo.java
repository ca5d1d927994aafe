/*
 * Holds the Downjoy merchant, app, server and key values that both Downjoy.getInstance calls read.
 */
package com.obvifen.shushan.fnydl;

public class sdkConfigInfo {
	public final static String merchantId = "YOUR_MERCHANT_ID";	// 分配的商户号
	public final static String appId = "YOUR_APP_ID"; // 分配的应用(游戏)编号
	public final static String serverSeqNum = "3"; // 分配的区服编号
	public final static String paymentKey = "YOUR_PAYMENT_KEY"; // 支付密钥
	public static final String appKey = "YOUR_APP_KEY";
}
