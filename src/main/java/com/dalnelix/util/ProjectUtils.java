/*
 * Reads the app's versionName and compares dotted version strings part by part as numbers.
 */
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

	/** 比较点分版本号（如1.0.1）：a较新时大于0，相同时为0 */
	public static int compareVersion(String a, String b) {
		// split takes a regex, so the dot is escaped. Example: ("1.2", "1.10") returns 2-10 = -8,
		// and "1.0" equals "1" because a missing part counts as 0.
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}
}
