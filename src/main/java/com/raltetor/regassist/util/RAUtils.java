/*
 * Pairs an input file path with its format label, CSV or IP-XACT.
 */
package com.raltetor.regassist.util;

public class RAUtils {
	public record RaPair(String file, String type) {
	}
}
