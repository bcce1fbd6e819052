// Stand-in for AdMob's com.google.ads.AdSize: only the banner size.
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
