/*
 * Stand-in for the Umeng share SDK, which can't be had here. openShare shows a plain panel with
 * the share content and the platforms that the handlers added, less the removed ones; it posts
 * nowhere.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class UMSocialService {

	/** Platforms added by the handlers, for every service. */
	public static final Set<SHARE_MEDIA> PLATFORMS = EnumSet.noneOf(SHARE_MEDIA.class);

	private final Config config = new Config();
	private String shareContent;
	private UMImage shareMedia;

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setShareMedia(UMImage shareMedia) {
		this.shareMedia = shareMedia;
	}

	public Config getConfig() {
		return config;
	}

	/** withoutPanel is ignored: the stand-in always shows its panel. */
	public void openShare(Activity activity, boolean withoutPanel) {
		List<String> titles = new ArrayList<String>();
		for (SHARE_MEDIA platform : PLATFORMS) {
			if (!config.removed.contains(platform)) {
				titles.add(platform.title);
			}
		}
		new AlertDialog.Builder(activity).setTitle(shareContent)
				.setItems(titles.toArray(new String[0]), null).show();
	}

	public static class Config {
		private final Set<SHARE_MEDIA> removed = EnumSet.noneOf(SHARE_MEDIA.class);

		public void removePlatform(SHARE_MEDIA... platforms) {
			for (SHARE_MEDIA platform : platforms) {
				removed.add(platform);
			}
		}
	}
}
