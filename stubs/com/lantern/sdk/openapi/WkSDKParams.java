// Stand-in for the WiFi-key SDK's pay request (com.lantern.sdk.openapi), a billing service that
// can't be had here: the fields of one pay request, as WifiKeyPayTask fills them.
package com.lantern.sdk.openapi;

public class WkSDKParams {
	public String mAppId;
	public String mAppName;
	public String mOpenId;
	public String mPackageName;
	public String mGoodsName;
	public String mOrderAmount;
	public String mMerchantNo;
	public String mMerchantOrderNo;
	public String mNotifyUrl;
	public String mSign;
}
