/*
 * Holds one global, mutable class name, null until some code assigns it.
 */
package com.velnevik.tourism.base;

public class Constants {
	public static String className = null;
}
