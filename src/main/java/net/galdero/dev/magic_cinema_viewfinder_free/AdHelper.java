/*
 * Shows Google Mobile Ads banners, and loads an interstitial, for users without pro status. The
 * constructor copies ad unit IDs from resources into static fields and starts the SDK.
 * activateAdBanner waits a delay, then places a reused main banner in a layout, while
 * activateDOFBannerAd adds a separate DOF banner when called. onPause, onResume and onDestroy pass
 * lifecycle calls to one of the two AdViews. The static isBATfinished flag and myResources are
 * shared by every instance: onDestroy sets the flag and clears the resources, which stops pending
 * banners and makes getAdRequest return null until onResume restores both.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdHelper {
	public static final int BANNER_DELAY_MILLIS = 22 * 1000;
	Context mContext;

	int facebookCounter = 0;
	private int faceBookInterstitialFrequency = calculateInitialFaceBookInterstitialFrequency();
	private InterstitialAd googleInterstitial;
	boolean interstitialAttemptActive = false;

	public enum TrackerName {
		APP_TRACKER, GLOBAL_TRACKER, ECOMMERCE_TRACKER,
	}

	AmazonAds mAmazonAds;

	/**
	 * Survey status codes; Application starts pollfishSurveyStatus at PF_Undefined.
	 */
	static final int PF_Undefined = -1;
	static final int PF_Initiated = 500;
	static final int PF_Received = 501;
	static final int PF_Completed = 502;

	/**
	 * Static, so one flag covers every AdHelper: deactivateBannerAd and onDestroy set it, onResume
	 * clears it, and the delayed banner Runnable checks it before placing an ad.
	 */
	private static boolean isBATfinished;
	/**
	 * Also static; it is null after onDestroy until onResume, and while it is null getAdRequest
	 * returns null, so no banner loads.
	 */
	static Resources myResources;
	private static String INTERSTITIAL_AD_UNIT_ID;
	private static String DOF_AD_UNIT_ID;
	private static String AD_UNIT_ID;
	private static String POLLFISH_KEY_ID;
	public static String DEVELOPERS_DEVICE_ID;
	public final static String TAG = "AdHelper";

	public static final boolean BatMobiBannersEnabled = false;
	public static final boolean GoogleInterstitialEnabled = true;
	public static final boolean FacebookEnabled = false;

	private Handler bmHandler = new Handler();
	private AdView adView;
	private AdView dof_adView;

	/**
	 * Pro users get an inert helper: the early return leaves mContext null and the ad unit IDs
	 * unset.
	 */
	public AdHelper(Context context, Handler aBmHandler) {
		if (UserStatus.PRO_STATUS)
			return;
		this.mContext = context;

		// The IDs are read once here into static fields that activateGoogleBanner,
		// activateDOFBannerAd and initGoogleInterstitial read later.
		myResources = context.getResources();
		INTERSTITIAL_AD_UNIT_ID = context.getResources().getString(R.string.interstitial_ad_id);
		AD_UNIT_ID = context.getResources().getString(R.string.banner_ad_id);
		DOF_AD_UNIT_ID = context.getResources().getString(R.string.dof_banner_ad_id);
		DEVELOPERS_DEVICE_ID = context.getResources().getString(R.string.developers_device_id);

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });


	}

	
	/**
	 * Creates the main AdView only on first use and reuses it after that, so size and unit ID are
	 * set once; deactivateBannerAd nulls it, so the next call builds a fresh view.
	 */
	private void activateGoogleBanner(RelativeLayout relAd) {
		if (adView == null) {
			adView = new AdView(mContext);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId(AD_UNIT_ID);
		}
	
		// Clearing relAd first detaches the reused view if it is already there, since addView
		// throws for a view that still has a parent.
		relAd.removeAllViews();
		relAd.addView(adView);
		AdRequest adRequest = getAdRequest();
		// getAdRequest returns null for pro users or after onDestroy; in that case the view is
		// placed but nothing is loaded.
		if (adRequest != null)
			adView.loadAd(adRequest);
		if (myResources == null)
			return;
		sendTrackerInfo("Main Ad Banner shown: " + myResources.getString(R.string.app_short_name));
	}

	private void activateBatMobiBanner(RelativeLayout relAd, Runnable runOnException) {

	}

	/**
	 * Places the main banner after a delay: 15000 ms normally, or about 10 ms when counted is true
	 * (0.01f times 1000, cast to long). getRidOfAdsTextView may be null; when it is given, it is
	 * hidden just before the banner appears.
	 */
	public void activateAdBanner(RelativeLayout relAd, View getRidOfAdsTextView, boolean counted) {

		if (UserStatus.PRO_STATUS)
			return;

		// default: 15 second wait
		float corrected_delay = 15;
		corrected_delay = counted ? 0.01f : corrected_delay;

		// The Runnable reads relAd and getRidOfAdsTextView, so both parameters must be effectively
		// final. A banner deactivated or destroyed, or a user turned pro, before the delay ends
		// gets none.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (isBATfinished || UserStatus.PRO_STATUS)
					return;
				if (getRidOfAdsTextView != null) {
					getRidOfAdsTextView.setVisibility(View.GONE);
				}
				activateGoogleBanner(relAd);
			}
		}, (long) (corrected_delay * 1000f));

	}

	/**
	 * Sets the shared isBATfinished flag first, so a delayed banner still pending is dropped. Then
	 * it hides and destroys the main view and clears adView, so activateGoogleBanner will recreate
	 * it. A null argument or a null adView throws inside the try and skips the rest of that block.
	 */
	public void deactivateBannerAd(RelativeLayout relAdGathering, View getRidOfAdsView) {
		try {
			isBATfinished = true;
			getRidOfAdsView.setVisibility(View.GONE);
			adView.setVisibility(View.GONE);
			adView.destroy();
			relAdGathering.removeView(adView);
			adView = null;
			relAdGathering.invalidate();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {

			relAdGathering.removeView(adView);
			relAdGathering.invalidate();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Builds a new DOF AdView on every call and adds it to the layout without loading a request;
	 * onPause checks the activated flag set here before it pauses the view.
	 */
	public void activateDOFBannerAd(RelativeLayout relAdGatheringDof, View getRidOfAdsDofView, int corrected_delay) {
		if (!UserStatus.adsOff) {
			dof_adView = new AdView(mContext);
			dof_adView.setAdSize(AdSize.BANNER);
			dof_adView.setAdUnitId(DOF_AD_UNIT_ID);
			dof_adView.setActivated(true);
			relAdGatheringDof.addView(dof_adView);
		}

	}

	/**
	 * Destroys the DOF banner unless Amazon ads are enabled, then resumes the main banner; each
	 * step has its own try, so a failure in one does not stop the next.
	 */
	public void onDismissDOFBanner() {

		try {
			// mAmazonAds is set by the activity that creates this helper; without it this throws
			// and the catch absorbs it.
			if (!UserStatus.adsOff && !mAmazonAds.enabled())
				dof_adView.destroy();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			if (!UserStatus.adsOff && mAmazonAds.enabled()) {
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			if (!UserStatus.adsOff)
				adView.resume();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	
	public void sendTrackerInfo(String info) {
	}

	/**
	 * Maps a launch count to a frequency: below 10 gives 4, 10 to 20 gives 3, above 20 gives 2;
	 * for example, 15 launches gives 3. If the cast or the field read throws, result keeps its
	 * start value 4 and the method returns 4.
	 */
	private int calculateInitialFaceBookInterstitialFrequency() {
		int result = 4;
		try {
			result = ((FullscreenActivity) mContext).launches;
		} catch (Exception ex) {

		}
		if (result < 10) {

			return 4;
		} else {
			if (result > 20)
				return 2;
			else
				return 3;
		}

	}

	/**
	 * Loads one interstitial asynchronously; the SDK callback stores it in googleInterstitial and
	 * attaches the full-screen callback that clears it again.
	 */
	private void initGoogleInterstitial() {
		if (UserStatus.PRO_STATUS)
			return;
		AdRequest adRequest = new AdRequest.Builder().build();
		InterstitialAd.load(mContext, INTERSTITIAL_AD_UNIT_ID, adRequest, new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(InterstitialAd interstitialAd) {
				googleInterstitial = interstitialAd;
				Log.i(TAG, "onAdLoaded");
				googleInterstitial.setFullScreenContentCallback(new FullScreenContentCallback(){
				    @Override
				    public void onAdClicked() {
				        // Called when a click is recorded for an ad.
				        Log.d(TAG, "Ad was clicked.");
				    }

				    @Override
				    public void onAdDismissedFullScreenContent() {
				        // Called when ad is dismissed.
				        // Set the ad reference to null so you don't show the ad a second time.
				        Log.d(TAG, "Ad dismissed fullscreen content.");
				        googleInterstitial = null;
				    }

				    @Override
				    public void onAdFailedToShowFullScreenContent(AdError adError) {
				        // Called when ad fails to show.
				        Log.e(TAG, "Ad failed to show fullscreen content.");
				        googleInterstitial = null;
				    }

				    @Override
				    public void onAdImpression() {
				        // Called when an impression is recorded for an ad.
				        Log.d(TAG, "Ad recorded an impression.");
				    }

				    @Override
				    public void onAdShowedFullScreenContent() {
				        // Called when ad is shown.
				        Log.d(TAG, "Ad showed fullscreen content.");
				    }
				});

				
			}
			
			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				// Handle the error
				Log.d(TAG, loadAdError.toString());
				// A failed load leaves no ad to show, so any earlier reference is dropped.
				googleInterstitial = null;
			}
		});
	}

	

	/**
	 * Returns null for pro users and whenever myResources is null (before any construction or
	 * after onDestroy); callers must check for null, as activateGoogleBanner does.
	 */
	public static AdRequest getAdRequest() {
		if (UserStatus.PRO_STATUS)
			return null;
		if (myResources == null)
			return null;
		return new AdRequest.Builder()
				.build();

	}

	private void requestNewInterstitial() {
	}

	private void showGoogleInterstitialAndFinishInterstitialAttempt() {
	}

	private void _initFacebook() {
		if (!FacebookEnabled) {
			return;
		}
	

	};

	public void __tryFacebookInterstitial() {
		if (!FacebookEnabled)
			return;
		try {
			if (mContext != null && UserStatus.adsOff)
				return;

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	};

	/**
	 * Sets isBATfinished so pending delayed banners give up, and clears myResources so
	 * getAdRequest returns null until onResume reads the resources again.
	 */
	public void onDestroy() {

		try {
			isBATfinished = true;
			if (!UserStatus.adsOff)
				adView.destroy();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		myResources = null;

	}

	/**
	 * Returns the static FullscreenActivity.theCameraBody only when mContext casts to
	 * FullscreenActivity; otherwise it returns null.
	 */
	private CameraBody getTheCameraBody() {
		CameraBody theCam = null;
		try {
			// the cast fails when the context is not the viewfinder activity
			FullscreenActivity owner = (FullscreenActivity) mContext;
			theCam = FullscreenActivity.theCameraBody;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return theCam;
	}

	/**
	 * isMainBanner picks the view to resume: true resumes the main adView, false the DOF view.
	 * Clearing isBATfinished allows delayed banners again after onDestroy or deactivateBannerAd
	 * set it; a view not yet created throws inside its try and is skipped.
	 */
	public void onResume(boolean isMainBanner) {

		isBATfinished = false;
		if (mContext != null)
			myResources = mContext.getResources();
		try {
			if (isMainBanner && !UserStatus.adsOff)
				adView.resume();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			if (!isMainBanner && !UserStatus.adsOff)
				dof_adView.resume();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Mirrors onResume; the DOF view is paused only if activateDOFBannerAd marked it as activated.
	 */
	public void onPause(boolean isMainBanner) {
		try {
			if (isMainBanner && !UserStatus.adsOff)
				adView.pause();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		;
		try {
			if (!isMainBanner && !UserStatus.adsOff) {

				if (dof_adView.isActivated())
					dof_adView.pause();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		;

	}

}
