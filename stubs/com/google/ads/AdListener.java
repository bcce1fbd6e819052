// Stand-in for AdMob's com.google.ads.AdListener: the banner callbacks.
package com.google.ads;

public interface AdListener {
	public void onReceiveAd(Ad pAd);

	public void onFailedToReceiveAd(Ad pAd, AdRequest.ErrorCode pErrorCode);

	public void onPresentScreen(Ad pAd);

	public void onDismissScreen(Ad pAd);

	public void onLeaveApplication(Ad pAd);
}
