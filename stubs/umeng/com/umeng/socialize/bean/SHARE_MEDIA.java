/*
 * Stand-in for the Umeng share SDK, which can't be had here: the share platforms that the app
 * names, each with the word that the share panel shows.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN("微信"), WEIXIN_CIRCLE("微信朋友圈"), RENREN("人人网"), DOUBAN("豆瓣");

	public final String title;

	SHARE_MEDIA(String title) {
		this.title = title;
	}
}
