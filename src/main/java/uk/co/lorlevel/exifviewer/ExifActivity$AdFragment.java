package uk.co.lorlevel.exifviewer;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Holds the banner ad view inflated from fragment_ad.
 */
public class ExifActivity$AdFragment extends Fragment {

    private AdView adView;
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
        // getView is non-null here because onCreateView has already returned the inflated layout.
        adView = (AdView)this.getView().findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        
	}
	   @Override
	    public View onCreateView(
	            LayoutInflater inflater,
	            ViewGroup container,
	            Bundle savedInstanceState) {

	        return inflater.inflate(
	                R.layout.fragment_ad, container, false);
	    }

	    @Override
	    public void onDestroy() {
	        // adView stays null until onActivityCreated has run, so each lifecycle call checks it
	        // first.
	        if (adView != null) {
	            adView.destroy();
	        }
	        super.onDestroy();
	    }

	    @Override
	    public void onPause() {
	        if (adView != null) {
	            adView.pause();
	        }
	        super.onPause();
	    }

	    @Override
	    public void onResume() {
	        super.onResume();
	        if (adView != null) {
	            adView.resume();
	        }
	    }
}
