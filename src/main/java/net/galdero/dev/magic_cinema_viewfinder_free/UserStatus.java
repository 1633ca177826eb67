/*
 * Holds process-wide purchase and status flags as mutable static fields. premiumType starts at
 * UNDEFINED_TYPE, 0, next to three other type codes.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

public class UserStatus {
	
	public final static int UNDEFINED_TYPE = 0;
	public final static int SUBSCRIPTION_TYPE = 1;
	public final static int REWARDED_TYPE = 2;
	public final static int UNIVERSAL_TYPE = 3;
	public static int premiumType = UNDEFINED_TYPE;
	public static boolean PRO_STATUS = false;
	public static boolean universalVersion = false;
	public static boolean adsOff = false;
	public static boolean wasIabErrorInit = false;
	public static boolean wasIabErrorQuery = false;
}
