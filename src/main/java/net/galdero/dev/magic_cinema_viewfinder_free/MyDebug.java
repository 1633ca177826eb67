/*
 * Holds one constant debug switch, set to false, for other code to test.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

class MyDebug {
	static final boolean FLAG = false;
}
