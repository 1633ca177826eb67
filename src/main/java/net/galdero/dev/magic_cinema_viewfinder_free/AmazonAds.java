/*
 * Holds a fixed enabled flag, set once by the constructor and read through enabled().
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

public class AmazonAds {
	private boolean enabled;
	
	public AmazonAds(boolean isEnabled) {
		super();
		enabled = isEnabled;
	}

	public boolean enabled() {
		return enabled;
	}

	
}
