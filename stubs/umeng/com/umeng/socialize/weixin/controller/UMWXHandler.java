/*
 * Stand-in for the Umeng share SDK, which can't be had here: adds WeChat, or the WeChat circle,
 * to the platforms that the share panel lists.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

public class UMWXHandler {

	private boolean toCircle = false;

	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}

	public void addToSocialSDK() {
		UMSocialService.PLATFORMS.add(toCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN);
	}
}
