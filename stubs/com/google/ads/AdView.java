// Stand-in for AdMob's com.google.ads.AdView: a blank banner that every request fills, no network.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View implements Ad {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private AdListener mAdListener;

	public AdView(final Activity pActivity, final AdSize pAdSize, final String pAdUnitId) {
		super(pActivity);
	}

	public void loadAd(final AdRequest pAdRequest) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mAdListener.onReceiveAd(AdView.this);
			}
		});
	}

	public void setAdListener(final AdListener pAdListener) {
		mAdListener = pAdListener;
	}

	public void stopLoading() {
		mHandler.removeCallbacksAndMessages(null);
	}
}
