/*
 * Sets up the app process and holds its persistent settings. attachBaseContext installs MultiDex,
 * and onCreate stores the application context statically and opens a private SharedPreferences
 * file. Static getters and setters then read and write the settings, each with its own default:
 * object distance, the review flag, reward timestamps, launch counters, a survey notify flag and
 * the last tapped autofocus point. Every accessor depends on onCreate having run first.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

public class Application extends MultiDexApplication {

	public static Context mApplicationContext;
	public static int pollfishSurveyStatus = AdHelper.PF_Undefined;

	public static AdHelper adHelper;
	static final boolean AMAZON_IS_ENABLED = false;
	public static String captureDebugString = "";
	public static StringBuffer overlayDebugString;

	@Override
	public void onCreate() {
		super.onCreate();
		mApplicationContext = getApplicationContext();
		initPreferenceObject();
	}

	private static SharedPreferences preferences;
	private static final String VIEWFINDER_PREFS_TAG = "viewfinder_prefs";
	private static final String KEY_DISTANCE_TO_OBJECT = "key_distance";
	private static final String KEY_NEEDS_TO_REVIEW = "key_need_to_review";
	private static final String KEY_LAST_AF_POINT_X = "last_AF_point_x";
	/**
	 * The stored key strings, spelling included, must stay as they are; otherwise values saved
	 * under the old keys are no longer found.
	 */
	private static final String KEY_LAUNCHES_AFTER_REWARDED_VIDEO_INTRODUCED = "key_laucnhes_after_google_reward_videos";
	private static final String KEY_LAUNCHES_AFTER_POLLFISH_INTRODUCED = "key_laucnhes_after_pollfish";
	private static final String KEY_POLLFISH_TIMESTAMP = "key_pollfishd_timestamp";
	private static final String KEY_REWARDED_TIMESTAMP = "key_rewarded_timestamp";
	private final static float KEY_DISTANCE_TO_OBJECT_DEFAULT = 10;
	private static final boolean KEY_NEEDS_TO_REVIEW_DEFAULT = true;
	/**
	 * The survey launch count starts at 1 and the rewarded-video count at 0, so the first
	 * increments store 2 and 1.
	 */
	private final static int LAUNCHES_AFTER_POLLFISH_INTRODUCED_DEFAULT = 1;
	private final static int LAUNCHES_AFTER_REWARDED_VIDEO_INTRODUCED_DEFAULT = 0;
	private final static long POLLFISH_TIMESTAMP_DEFAULT = 0;
	private final static long REWARDED_TIMESTAMP_DEFAULT = 0;
	public static final int LAST_AF_POINT_X_DEFAULT = -1;
	public static final int LAST_AF_POINT_Y_DEFAULT = -1;
	private static final String KEY_LAST_AF_POINT_Y = "last_AF_point_y";
	private static final String KEY_DONT_NOTIFY_POLLFISH = "key_dont_notify_pollfish";
	private static final boolean DONT_NOTIFY_POLLFISH_DEFAULT = false;

	/**
	 * Called from onCreate; setSharedPreferences also lets other code replace the store later.
	 */
	private void initPreferenceObject() {
		preferences = getSharedPreferences(VIEWFINDER_PREFS_TAG, Context.MODE_PRIVATE);
		Application.setSharedPreferences(preferences);
	}

	public static void setSharedPreferences(SharedPreferences preferencesObject) {
		preferences = preferencesObject;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex.install must run in attachBaseContext, before classes from secondary dex files
		// are loaded.
		MultiDex.install(this);
	}

	/**
	 * Only this getter and getNeedsToSendReview catch failures, such as preferences still being
	 * null, and return the default; the other accessors throw in that case.
	 */
	public static float getDistanceToObjectInMeters() {
		float result = KEY_DISTANCE_TO_OBJECT_DEFAULT;
		try {
			result = preferences.getFloat(KEY_DISTANCE_TO_OBJECT, KEY_DISTANCE_TO_OBJECT_DEFAULT);
		} catch (Exception ex) {

		}
		return result;
	}

	public static void setDistanceToObjectInMeters(float distance) {
		// commit writes synchronously on the calling thread, unlike apply.
		preferences.edit().putFloat(KEY_DISTANCE_TO_OBJECT, distance).commit();
	}

	public static boolean getNeedsToSendReview() {
		boolean result = KEY_NEEDS_TO_REVIEW_DEFAULT;
		try {
			result = preferences.getBoolean(KEY_NEEDS_TO_REVIEW, KEY_NEEDS_TO_REVIEW_DEFAULT);
		} catch (Exception ex) {

		}
		return result;
	}


	public static void setNeedsToSendReview(boolean needsToSendReview) {
		preferences.edit().putBoolean(KEY_NEEDS_TO_REVIEW, needsToSendReview).commit();
	}

	public static long getRewardedPremiumTimeStamp() {
		return preferences.getLong(KEY_REWARDED_TIMESTAMP, REWARDED_TIMESTAMP_DEFAULT);
	}

	public static void setRewardedPremiumTimeStamp(long timeStamp) {
		preferences.edit().putLong(KEY_REWARDED_TIMESTAMP, timeStamp).commit();
	}

	public static int getLaunchesAfterRewVideosIntroduced() {
		return preferences.getInt(KEY_LAUNCHES_AFTER_REWARDED_VIDEO_INTRODUCED,
				LAUNCHES_AFTER_REWARDED_VIDEO_INTRODUCED_DEFAULT);
	}

	/**
	 * Reads the current count, with the default applied when the key is absent, and stores it plus
	 * one.
	 */
	public static void incrementLaunchesAfterRewVideosIntroduced() {
		int launches = getLaunchesAfterRewVideosIntroduced();
		launches++;
		preferences.edit().putInt(KEY_LAUNCHES_AFTER_REWARDED_VIDEO_INTRODUCED, launches).commit();
	}

	

	public static void setNotifyLessOftenPollfish(boolean dontNotify) {
		preferences.edit().putBoolean(KEY_DONT_NOTIFY_POLLFISH, dontNotify).commit();
	}

	public static boolean getNotifyLessOftenPollfish() {
		return 	preferences.getBoolean(KEY_DONT_NOTIFY_POLLFISH,
				DONT_NOTIFY_POLLFISH_DEFAULT);
		
	}
	public static int getLaunchesAfterPollfishIntroduced() {
		return preferences.getInt(KEY_LAUNCHES_AFTER_POLLFISH_INTRODUCED,
				LAUNCHES_AFTER_POLLFISH_INTRODUCED_DEFAULT);
	}

	public static void incrementLaunchesAfterPollfishIntroduced() {
		int launches = getLaunchesAfterPollfishIntroduced();
		launches++;
		preferences.edit().putInt(KEY_LAUNCHES_AFTER_POLLFISH_INTRODUCED, launches).commit();
	}

	
	/**
	 * Each coordinate defaults to -1 on its own, so nothing stored yields (-1, -1).
	 */
	public static Point getLastTappedPointAF() {
		int afPointX = preferences.getInt(KEY_LAST_AF_POINT_X,
				LAST_AF_POINT_X_DEFAULT);
		int afPointY = preferences.getInt(KEY_LAST_AF_POINT_Y,
				LAST_AF_POINT_Y_DEFAULT);
		return new Point(afPointX, afPointY);
	}

	/**
	 * A null point is ignored and nothing is stored; otherwise X and Y are written by two separate
	 * commits.
	 */
	public static void setLastTappedPointAF(Point point) {
		if (point==null) return;
		preferences.edit().putInt(KEY_LAST_AF_POINT_X, point.x).commit();
		preferences.edit().putInt(KEY_LAST_AF_POINT_Y, point.y).commit();
	}

	



}
