/*
 * The real banner is a ViewGroup that loads ads asynchronously, but this is a TextView whose text
 * changes at once on each call, so tests read the last lifecycle call from it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the ad SDK's banner view, which no package registry here serves. It fetches no
 * ads: it shows a plain placeholder banner whose word follows what the app has asked of it.
 */
public class AdView extends TextView {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest adRequest) {
		setText("Ad");
	}

	public void pause() {
		setText("Ad (paused)");
	}

	public void resume() {
		setText("Ad");
	}

	public void destroy() {
		setText("");
	}
}
