/*
 * Holds one process-wide properties set for host settings, shared by every caller.
 */
package com.raltetor.regassist.util;

import java.util.Properties;

public class HostManager {
	private static final Properties currentHost = new Properties();

	public static Properties getCurrentHost() {
		return currentHost;
	}
}
