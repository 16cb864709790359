/*
 * Stand-in for the Umeng share SDK, which can't be had here: the image that goes with a share.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	public final String url;

	public UMImage(Context context, String url) {
		this.url = url;
	}
}
