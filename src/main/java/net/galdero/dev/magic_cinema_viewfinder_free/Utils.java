/*
 * Shows snackbars and toasts through a static context and view that the constructor or init must
 * set before any message call. The scanned-image snackbar stores a URI, and its action opens that
 * URI with ACTION_VIEW. The premium snackbar's action opens the premium window of the activity.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

public class Utils {

	static Context mContext;
	private static View mView;
	static final int ONLY_TEXT_MESSAGE = 0;
	static final int MESSAGE_AND_URI = 1;
	private static Uri scannedUri;
	
	public boolean checkAllDialogs = false;

	static View.OnClickListener snackBarAction_goToGalleryURL = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Does nothing until a URI has been stored; a failure to start the viewer is only
			// printed.
			if (scannedUri != null) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(scannedUri);
				if (mContext != null) {
					try {
						mContext.startActivity(intent);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}

		}
	};

	static View.OnClickListener snackBarAction_goToPremiumFeaturesWindow = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			((FullscreenActivity) mContext).showPremiumFeaturesUnlockWindow();
		}
	};

	public Utils(Context context, View view) {
		mContext = context;
		mView = view;
	}
	
	public static void init(Context context, View view) {
		mContext = context;
		mView = view;
	}

	/**
	 * Returns true whatever the device.
	 */
	public static boolean hasHoneycomb() {
		return true;
	}

	public static Uri getLastScannedImageUri() {
		return scannedUri;
	}

	public static void setLastScannedImageUri(Uri uri) {
		scannedUri = uri;
	}

	public static void toasterShort(CharSequence message) {
		Snackbar snackbar = Snackbar.make(mView, message,
				Snackbar.LENGTH_SHORT).setAction(null, null);
		snackbar.show();
	}

	public static void snackBarLong(CharSequence message) {
		Snackbar snackbar = Snackbar.make(mView, message, Snackbar.LENGTH_LONG).setAction(
				null, null);
		snackbar.show();
	}

	public static void snackBarLong(CharSequence message, int typeOfMessage, Uri scannedImage) {
		// Stored first so the Show action opens this image.
		setLastScannedImageUri(scannedImage);
		Snackbar.make(mView, message, Snackbar.LENGTH_LONG)
				.setAction(mContext.getString(R.string.show_action_label), snackBarAction_goToGalleryURL)
				.show();
	}

	public static void snackBarLong_goToPremiumWindow(CharSequence message){
		Snackbar.make(mView, message, Snackbar.LENGTH_LONG)
				.setAction(mContext.getString(R.string.prolong_rewarded_time), snackBarAction_goToPremiumFeaturesWindow)
				.show();
	}

	public static void toasterLong(CharSequence message) {
		Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
	}

}
