/*
 * Holds the product version as a compile-time string constant.
 */
package com.raltetor.regassist.util;

public class RAVersion {
	public static final String VERSION = "1.0.0";
}
