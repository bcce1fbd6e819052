// Stand-in for AdMob's com.google.ads.AdRequest: an empty request.
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
		/**
		 * Only NO_FILL here; AdMob also has other codes.
		 */
		NO_FILL
	}
}
