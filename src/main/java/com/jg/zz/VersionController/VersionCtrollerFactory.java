/*
 * Creates a version checker. It compares version strings number by number and, when the server's
 * version is newer, asks UIUtils to show the update prompt with that version's URL.
 */
package com.jg.zz.VersionController;

import android.content.Context;

import com.pelsalix.didiweixue.model.Version;
import com.pelsalix.didiweixue.utils.UIUtils;

/**
 * 版本控制：比较本地版本和服务端版本，服务端较新时提示更新
 */
public class VersionCtrollerFactory {

	public interface VerSionController {
		/**
		 * @param localVersion 本地版本号，如"1.0"
		 * @param serverVersion 服务端版本，可为null
		 */
		public void checkVersion(String localVersion, Version serverVersion);
	}

	public static VerSionController createVersionControllerFromFactory(Context context) {
		return new ZZVersionController(context);
	}

	private static class ZZVersionController implements VerSionController {
		private Context mContext;

		ZZVersionController(Context context) {
			this.mContext = context;
		}

		@Override
		public void checkVersion(String localVersion, Version serverVersion) {
			// A null server version, or one equal to or older than the local version, shows
			// nothing.
			if (serverVersion != null
					&& compare(serverVersion.getVersion(), localVersion) > 0) {
				UIUtils.showUpdateVersion(mContext, serverVersion.getURL());
			}
		}

		/**
		 * 按"."分段逐段比较数字，如 1.10 > 1.9；缺少的段按0
		 */
		private int compare(String a, String b) {
			// A null version has no segments, so every segment counts as 0. compare("1.10", "1.9")
			// finds 1 = 1, then 10 > 9, and returns 1. "2" and "2.0" compare equal.
			String[] pa = a == null ? new String[0] : a.split("\\.");
			String[] pb = b == null ? new String[0] : b.split("\\.");
			for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
				int va = i < pa.length ? toInt(pa[i]) : 0;
				int vb = i < pb.length ? toInt(pb[i]) : 0;
				if (va != vb) {
					return va < vb ? -1 : 1;
				}
			}
			return 0;
		}

		/**
		 * A segment that is not a plain integer, such as "3b", or one too large for int, counts as
		 * 0 instead of failing the check.
		 */
		private int toInt(String s) {
			try {
				return Integer.parseInt(s.trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
	}
}
