/*
 * Shows a banner ad that slides vertically in and out over the game view by changing the banner
 * view's top padding. It tracks two states: a server status, set by the ad listener callbacks, and
 * a client status, driven by the show and hide calls. A background thread ticks about every 20 ms
 * and calls onUpdate, which moves the slide animation forward and ends a timed show. Each view
 * change is posted to the UI thread through FruitPop.instance.runOnUiThread. Most state is read
 * and written under this object's monitor. The constructor places, hides and starts the banner,
 * and shutdown stops loading and joins the thread.
 */
package com.valberia.fruitpopzzc.Control;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;

import com.valberia.fruitpopzzc.FruitPop;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.mobclick.android.MobclickAgent;

public class AdPresenter implements AdListener {
	// Constant for AdPresenter
	// AD origin size, might be scale up according to the scale factor.
	public static final int AD_ABS_WIDTH = 480;
	public static final int AD_ABS_HEIGHT = 75;
	// Position of the AD.
	public static final int AD_POSITION_TOP_LEFT = 0;
	public static final int AD_POSITION_TOP_CENTER = 1;
	public static final int AD_POSITION_TOP_RIGHT = 2;
	public static final int AD_POSITION_BOTTOM_LEFT = 3;
	public static final int AD_POSITION_BOTTOM_CENTER = 4;
	public static final int AD_POSITION_BOTTOM_RIGHT = 5;

	private static final int AD_STATUS_SERVER_NONE = 0;
	private static final int AD_STATUS_SERVER_READY_TO_SHOW = 1;
	private static final int AD_STATUS_SERVER_NO_FILL = 2;
	private static final int AD_STATUS_SERVER_ERROR = 3;
	
	/**
	 * HIDDEN and SHOWN are resting states and IN_HIDING and IN_SHOWING are slides in progress.
	 * ALLOWED_TO_SHOW means show was asked for while no ad was ready yet.
	 */
	private static final int AD_STATUS_CLIENT_HIDDEN = 0;
	private static final int AD_STATUS_CLIENT_IN_HIDING = 1;
	private static final int AD_STATUS_CLIENT_ALLOWED_TO_SHOW = 2;
	private static final int AD_STATUS_CLIENT_IN_SHOWING = 3;
	private static final int AD_STATUS_CLIENT_SHOWN = 4;
	
	private static final String AD_UNIT_ID = "YOUR_ADMOB_AD_UNIT_ID";
	/**
	 * The constructor overwrites these static sizes with the scaled ones; for example, a scale
	 * factor of 1.5 gives 720 by 112, because 75 * 1.5 = 112.5 is truncated.
	 */
	public static int AD_WIDTH = AD_ABS_WIDTH;
	public static int AD_HEIGHT = AD_ABS_HEIGHT;
	/**
	 * A sentinel meaning no automatic hide; onUpdate compares mShowDuration against it.
	 */
	private static final float SHOW_DURATION_INFINITE = -1;
	
	// Animation related member to perform the animation at position calculation.
	public static final float ANIMATION_TIME = 1f; //1.0 second.
	/**
	 * Both positions are top-padding values in pixels, set by setAdPosition; the animation moves
	 * between them.
	 */
	private int mShownPosition;
	private int mHiddenPosition;
	
	private AdView mAdView;
	private int mCameraWidth = 480;
	private int mCameraHeight = 320;
	private int mAdPosition = AD_POSITION_TOP_LEFT;
	private int mAdServerStatus = AD_STATUS_SERVER_NONE;
	private int mAdClientStatus = AD_STATUS_CLIENT_HIDDEN;
	/**
	 * Starting at ANIMATION_TIME marks the last slide as finished, so the first reversal in showAd
	 * or hideAd computes 1 - 1 = 0 and slides from the start.
	 */
	private float mAnimationTimeElapsed = ANIMATION_TIME;
	private float mShowDuration = SHOW_DURATION_INFINITE;
	private float mDurationElapsed = 0;
	private UpdateAnimationThread mUpdateThread = null;
	class UpdateAnimationThread extends Thread{
		
		public UpdateAnimationThread(String threadName){
			super(threadName);
		}
		
		public void run(){
			long lastTick = SystemClock.elapsedRealtime(); 
			while(!Thread.currentThread().isInterrupted()){
				final long now = SystemClock.elapsedRealtime();
				// Converts milliseconds to seconds; a 20 ms gap gives 0.02.
				final float secondsElapsed = (now - lastTick) * 1f / 1000f;
				lastTick = now;
				onUpdate(secondsElapsed);
				try{ Thread.sleep(20);} 
				catch(final InterruptedException e) { Thread.currentThread().interrupt(); }
			}
		}
	}
	
	private Runnable mOnShowHandle = null;
	private Runnable mOnHideHandle = null;
	public final synchronized void setOnShowHandle(Runnable handle){
		this.mOnShowHandle = handle;
	}
	public final synchronized Runnable getOnShowHandle(){
		return this.mOnShowHandle;
	}
	public final synchronized void setOnHideHandle(Runnable handle){
		this.mOnHideHandle = handle;
	}
	public final synchronized Runnable getOnHideHandle(){
		return this.mOnHideHandle;
	}
	
	public final synchronized int getAdPosition(){
		return mAdPosition;
	}
	public synchronized void setAdPosition(final int adPos){
		// The padding change touches the view, so it is posted to the UI thread; this method
		// returns before the positions are updated.
		FruitPop.instance.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				// The update thread reads the positions under this lock while it slides the banner.
				synchronized (AdPresenter.this) {
					mAdPosition = adPos;
					switch (adPos) {
					case AD_POSITION_TOP_LEFT:
						mAdView.setPadding(0, 0, 0, 0);
						// For top positions, hidden padding -AD_HEIGHT puts the banner just above
						// the layout. For bottom positions, hidden is mCameraHeight and shown is
						// mCameraHeight - AD_HEIGHT; for example, height 320 and ad 75 give 320
						// and 245.
						mHiddenPosition = - AD_HEIGHT;
						mShownPosition = 0;
						break;
					case AD_POSITION_TOP_CENTER:
						// Centers horizontally; for example, a camera 800 wide with a 720 ad gives
						// left padding 40.
						mAdView.setPadding(
								(mCameraWidth - AD_WIDTH) / 2, 0, 0, 0);
						mHiddenPosition = - AD_HEIGHT;
						mShownPosition = 0;
						break;
					case AD_POSITION_TOP_RIGHT:
						mAdView.setPadding(mCameraWidth - AD_WIDTH, 0, 0, 0);
						mHiddenPosition = - AD_HEIGHT;
						mShownPosition = 0;
						break;
					case AD_POSITION_BOTTOM_LEFT:
						mAdView.setPadding(0, mCameraHeight - AD_HEIGHT, 0, 0);
						mHiddenPosition = mCameraHeight;
						mShownPosition = mCameraHeight - AD_HEIGHT;
						break;
					case AD_POSITION_BOTTOM_CENTER:
						mAdView.setPadding(
								(mCameraWidth - AD_WIDTH) / 2, mCameraHeight - AD_HEIGHT, 0, 0);
						mHiddenPosition = mCameraHeight;
						mShownPosition = mCameraHeight - AD_HEIGHT;
						break;
					case AD_POSITION_BOTTOM_RIGHT:
						mAdView.setPadding(mCameraWidth - AD_WIDTH, mCameraHeight - AD_HEIGHT, 0, 0);
						mHiddenPosition = mCameraHeight;
						mShownPosition = mCameraHeight - AD_HEIGHT;
						break;
					}
				}
			}});
	}
	
	public AdPresenter(Activity activity, int layoutID, int cameraWidth, int cameraHeight){
		this.mCameraWidth = cameraWidth;
		this.mCameraHeight = cameraHeight;
		
		// The sizes are static, so every instance sees the values scaled here.
		AD_WIDTH = (int)(AD_ABS_WIDTH * FruitPop.sScaleFactor);
		AD_HEIGHT = (int)(AD_ABS_HEIGHT * FruitPop.sScaleFactor);
		
		final LinearLayout layout = (LinearLayout) activity.findViewById(layoutID);
		mAdView = new AdView(activity, AdSize.BANNER, AD_UNIT_ID);
		layout.addView(mAdView);
		mAdView.loadAd(new AdRequest());
		mAdView.setAdListener(this);
		// Set the params for the ad view.
		setAdPosition(AD_POSITION_TOP_CENTER);
		hideAdNow();
		startUpdateThread();
	}
	
	/**
	 * With the client HIDDEN, a new ad stays invisible at the hidden position. With
	 * ALLOWED_TO_SHOW, a show request was waiting, so the banner is placed at the hidden spot and
	 * showAd starts the slide in.
	 */
	public final synchronized void onReceiveAd(Ad ad) {
		mAdServerStatus = AD_STATUS_SERVER_READY_TO_SHOW;
		switch (mAdClientStatus) {
		case AD_STATUS_CLIENT_HIDDEN:
			mAdView.setVisibility(View.INVISIBLE);
			mAdView.setPadding(
					mAdView.getPaddingLeft(), mHiddenPosition, 
					mAdView.getPaddingRight(), mAdView.getPaddingBottom());
			break;
		case AD_STATUS_CLIENT_IN_HIDING:
		case AD_STATUS_CLIENT_SHOWN:
		case AD_STATUS_CLIENT_IN_SHOWING:
			mAdView.setVisibility(View.VISIBLE);
			break;
		case AD_STATUS_CLIENT_ALLOWED_TO_SHOW:
			mAdView.setVisibility(View.VISIBLE);
			mAdView.setPadding(
					mAdView.getPaddingLeft(), mHiddenPosition, 
					mAdView.getPaddingRight(), mAdView.getPaddingBottom());
			showAd();
			break;
		default:
			break;
		}
	}

	public final synchronized void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
		// A failure of either kind while the banner is shown or sliding in starts a slide out.
		if(errorCode == AdRequest.ErrorCode.NO_FILL){
			mAdServerStatus = AD_STATUS_SERVER_NO_FILL;
		}
		else{
			mAdServerStatus = AD_STATUS_SERVER_ERROR;
		}
		switch(mAdClientStatus){
		case AD_STATUS_CLIENT_SHOWN:
		case AD_STATUS_CLIENT_IN_SHOWING:
			hideAd();
			break;
		}
	}
	
	public final synchronized void onPresentScreen(Ad ad) { }
	public final synchronized void onLeaveApplication(Ad ad) { 
		MobclickAgent.onEvent(FruitPop.instance, "ad_click");
	}
	public final synchronized void onDismissScreen(Ad ad) { }
	
	/**
	 * Hides at once without animation, and sets the client status on the UI thread.
	 */
	private void hideAdNow(){
		FruitPop.instance.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				mAdView.setVisibility(View.INVISIBLE);
				mAdView.setPadding(
						mAdView.getPaddingLeft(), mHiddenPosition, 
						mAdView.getPaddingRight(), mAdView.getPaddingBottom());
				mAdClientStatus = AD_STATUS_CLIENT_HIDDEN;
			}});
	}
	
	/**
	 * Callers hold the lock. From a resting or hiding state, this records the request as
	 * ALLOWED_TO_SHOW and starts sliding only if the server has an ad ready.
	 */
	private void showAd(){
		switch (mAdClientStatus){
		case AD_STATUS_CLIENT_HIDDEN:
		case AD_STATUS_CLIENT_ALLOWED_TO_SHOW:
		case AD_STATUS_CLIENT_IN_HIDING:
			mAdClientStatus = AD_STATUS_CLIENT_ALLOWED_TO_SHOW;
			if(this.mAdServerStatus == AD_STATUS_SERVER_READY_TO_SHOW){
				mAdClientStatus = AD_STATUS_CLIENT_IN_SHOWING;
				// Reverses a slide in progress: if hiding had run 0.3 s, showing starts at 0.7 s,
				// so the banner continues from its current spot.
				mAnimationTimeElapsed = ANIMATION_TIME - mAnimationTimeElapsed;
				if(mOnShowHandle != null){
					mOnShowHandle.run();
				}
			}
			break;
		}
	}
	private void hideAd(){
		switch (mAdClientStatus){
		// Nothing is on screen yet, so the pending request is simply dropped without animation.
		case AD_STATUS_CLIENT_ALLOWED_TO_SHOW:
			mAdClientStatus = AD_STATUS_CLIENT_HIDDEN;
			break;
		case AD_STATUS_CLIENT_IN_SHOWING:
		case AD_STATUS_CLIENT_SHOWN:
			mAdClientStatus = AD_STATUS_CLIENT_IN_HIDING;
			mAnimationTimeElapsed = ANIMATION_TIME - mAnimationTimeElapsed;
			if(mOnHideHandle != null){
				mOnHideHandle.run();
			}
			break;
		}
	}

	/**
	 * The duration is in seconds and is counted by onUpdate from zero.
	 */
	public final synchronized void show(float duration){
		mShowDuration = duration;
		mDurationElapsed = 0;
		showAd();
	}
	public final synchronized void show(){
		mShowDuration = SHOW_DURATION_INFINITE;
		showAd();
	}
	public final synchronized void hide(){
		mDurationElapsed = 0;
		hideAd();
	}
	/**
	 * Not synchronized, because stopUpdateThread joins the update thread, and that thread takes
	 * this object's lock in onUpdate.
	 */
	public final void shutdown(){
		FruitPop.instance.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				mAdView.stopLoading();
			}});
		hideAdNow();
		stopUpdateThread();
	}
	private final synchronized void onUpdate(float pSecondsElapsed){
		// Time is counted only while the banner is shown or sliding in. For example, show(5) calls
		// hideAd once more than 5 s have built up, and the resulting IN_HIDING state starts
		// sliding in the switch below during the same tick.
		if(mShowDuration != SHOW_DURATION_INFINITE &&
				(mAdClientStatus == AD_STATUS_CLIENT_SHOWN || mAdClientStatus == AD_STATUS_CLIENT_IN_SHOWING)){
			mDurationElapsed += pSecondsElapsed;
			if(mDurationElapsed > mShowDuration){
				hideAd();
			}
		}
		
		switch(mAdClientStatus){
		case AD_STATUS_CLIENT_IN_SHOWING:
		case AD_STATUS_CLIENT_IN_HIDING:
			mAnimationTimeElapsed += pSecondsElapsed;
			// When the slide is finished, the banner snaps to its target. The posted visibility
			// check runs later on the UI thread, after the status has become SHOWN or HIDDEN.
			if(mAnimationTimeElapsed > ANIMATION_TIME){
				final int targetPosition = (mAdClientStatus == AD_STATUS_CLIENT_IN_SHOWING)? 
						mShownPosition : 
						mHiddenPosition;
				FruitPop.instance.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						mAdView.setPadding(
								mAdView.getPaddingLeft(), targetPosition, 
								mAdView.getPaddingRight(), mAdView.getPaddingBottom());
						mAdView.setVisibility(
								(mAdClientStatus == AD_STATUS_CLIENT_IN_SHOWING || 
								mAdClientStatus == AD_STATUS_CLIENT_SHOWN) ? 
								View.VISIBLE : View.INVISIBLE);
					}});
				// Resetting to ANIMATION_TIME marks the slide complete for the next reversal.
				mAnimationTimeElapsed = ANIMATION_TIME;
				mAdClientStatus = (mAdClientStatus == AD_STATUS_CLIENT_IN_SHOWING ?
						AD_STATUS_CLIENT_SHOWN : AD_STATUS_CLIENT_HIDDEN);
			}
			else{
				// Example for a bottom banner with shown 245 and hidden 320: sliding in at 0.4 s
				// gives (int)(-75 * 0.4) = -30, so the padding is 320 - 30 = 290. Sliding out at
				// 0.4 s gives +30, so the padding is 245 + 30 = 275.
				final int offset = (int)(
						(mShownPosition - mHiddenPosition) * (mAnimationTimeElapsed / ANIMATION_TIME))
						* (mAdClientStatus == AD_STATUS_CLIENT_IN_SHOWING ? 1 : -1);
				final int fromPosition = mAdClientStatus == AD_STATUS_CLIENT_IN_SHOWING ?
						mHiddenPosition : mShownPosition;
				FruitPop.instance.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						mAdView.setPadding(
								mAdView.getPaddingLeft(), fromPosition + offset, 
								mAdView.getPaddingRight(), mAdView.getPaddingBottom());
						mAdView.setVisibility(View.VISIBLE);
					}});
			}
			break;
		}
	}
	private void startUpdateThread(){
		// Starts only one thread; repeated calls do nothing.
		if(mUpdateThread == null){
			mUpdateThread = new UpdateAnimationThread("AdPresenter Update Thread");
			mUpdateThread.start();
		}
	}
	private void stopUpdateThread(){
		if(mUpdateThread != null){
			mUpdateThread.interrupt();
			boolean retry = true;
			// join is retried after an interrupt, so this does not return until the update thread
			// has ended.
			while(retry){
				try {
					mUpdateThread.join();
					retry = false;
				} catch (InterruptedException e) {
				}
			}
			mUpdateThread = null;
		}
	}
}
