/*
 * Exposes a read-only flag that starts false; nothing shown sets it.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

public class Which {

	public static final boolean keepSwitchCameraIcon = true;
	
	private boolean which = false;

	public boolean getWhich() {
		return which;
	}

}
