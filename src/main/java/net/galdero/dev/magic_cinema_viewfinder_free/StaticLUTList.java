/*
 * Lists the drawable resource ids of LUT images in a fixed order, so an array position selects one
 * image.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

public class StaticLUTList {

		public static int[] mLut3D = new int[] { R.drawable.nolut,
				R.drawable.busby, R.drawable.xtro2, R.drawable.cremy,
				R.drawable.postprnt, R.drawable.postapoc, R.drawable.glory,
				R.drawable.flyboy, R.drawable.lilita, R.drawable.mirror, R.drawable.ponii};
}
