// Stand-in for ShareSDK (cn.sharesdk.*), the share service: the WeChat platform.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
	public static final String NAME = "Wechat";

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected String clientPackage() {
		return "com.tencent.mm";
	}
}
