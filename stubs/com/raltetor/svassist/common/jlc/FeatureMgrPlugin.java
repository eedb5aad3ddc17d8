// Stand-in for the licence manager this project lacks: it always refuses.
package com.raltetor.svassist.common.jlc;

public class FeatureMgrPlugin {
	public static boolean i() {
		return false;
	}
}
