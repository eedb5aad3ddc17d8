// Stand-in for the logger this project lacks: batch logging goes to standard output.
package com.raltetor.svassist.common.util;

public class EcLog {
	private static boolean batchLogging;

	public static void setBatchLogging(boolean batch) {
		batchLogging = batch;
	}

	public static void log(String message) {
		(batchLogging ? System.out : System.err).println(message);
	}

	public static void exception(String message, Throwable t) {
		log(message + ": " + t);
	}
}
