/*
 * Stand-in for the share SDK's entry point, a social share and sign-in service that is not
 * rebuilt here. It has only the calls the app makes, which need no setting up: OnekeyShare hands
 * its text to the phone's own share.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}
}
