/*
 * A standalone activity whose whole content is one WebView, created in code and opened at the
 * address constant held in BMTHelper.
 */
package com.valberia.fruitpopzzc.moregames;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.valberia.fruitpopzzc.map.utils.BMTHelper;

/**
 * Shows the page of other games; BACK leaves it.
 */
public class MoreGames extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(BMTHelper.URI_EZJOY_GAMES_IN_MARKET);
	}
}
