/*
 * Parses the application's command-line arguments into one static map and answers mode and value
 * queries from it. readArgs must run before any getter. It clears the map first, so each call
 * starts fresh and flags from an earlier call are gone.
 */
package com.raltetor.internal.regassist.common;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.equinox.app.IApplicationContext;

public class ArgHelper {
	/**
	 * Both lists are padded with spaces and each lookup wraps the argument in spaces, so only
	 * whole option names match, never a fragment such as -u inside -uvm.
	 */
	private static final String FLAGS = " -version -help -about -update -interactive -uvm -ovm -autoinstance ";
	private static final String VALUED = " -batch -project -location -out -csvin -ipxactin -uvmversion -block ";
	private static final Map<String, String> options = new HashMap<>();

	public static boolean readArgs(Map<?, ?> arguments) {
		options.clear();
		String[] args = (String[]) arguments.get(IApplicationContext.APPLICATION_ARGS);
		for (int i = 0; args != null && i < args.length; i++) {
			if (FLAGS.contains(" " + args[i] + " ")) {
				options.put(args[i], "");
			} else if (VALUED.contains(" " + args[i] + " ") && i + 1 < args.length) {
				options.put(args[i], args[++i]);
			} else {
				// Options parsed before the bad argument stay in the map; for -uvm -out, -uvm is
				// stored and then -out is rejected.
				return false;
			}
		}
		return true;
	}

	public static void help() {
		System.out.println("Options:" + FLAGS + "\nWith a value:" + VALUED);
	}

	public static boolean isVersionMode() {
		return has("-version");
	}

	public static boolean isHelpMode() {
		return has("-help");
	}

	public static boolean isAboutMode() {
		return has("-about");
	}

	public static boolean isUpdateMode() {
		return has("-update");
	}

	public static boolean isInteractive() {
		return has("-interactive");
	}

	public static boolean isBatchMode() {
		return has("-batch");
	}

	public static boolean isRaUvmBatchMode() {
		return has("-uvm");
	}

	public static boolean getOVMCompatibility() {
		return has("-ovm");
	}

	public static boolean getAutoInstance() {
		return has("-autoinstance");
	}

	public static String getProjectName() {
		// Defaults apply only when the option was not given at all.
		return options.getOrDefault("-project", "regassist");
	}

	public static String getProjectLocation() {
		return options.getOrDefault("-location", ".");
	}

	public static String getOutputFileName() {
		return options.get("-out");
	}

	public static String getControlFileLocation() {
		return options.get("-batch");
	}

	public static String getUvmversion() {
		return options.getOrDefault("-uvmversion", "1.2");
	}

	public static String getBlock() {
		return options.get("-block");
	}

	public static String[] getCsvin() {
		// Null when the option is absent; the value is split on commas without trimming the parts.
		return has("-csvin") ? options.get("-csvin").split(",") : null;
	}

	public static String[] getIpxactin() {
		return has("-ipxactin") ? options.get("-ipxactin").split(",") : null;
	}

	private static boolean has(String option) {
		return options.containsKey(option);
	}
}
