package com.dalnelix.util;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

public class ProjectUtils {

	/** 当前版本号（清单中的versionName） */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			return "0";
		}
	}
}
