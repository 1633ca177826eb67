/*
 * Empty class with no fields, methods or behavior of its own.
 */
package net.galdero.dev.magic_cinema_viewfinder_free.widgers;

public class AbstractAdHelper {
}
