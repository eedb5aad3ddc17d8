/*
 * Turns a properties control file into register-model generation. run reads the file and resolves
 * its paths against the file's own folder. generate sets the output path and UVM version on each
 * supplied generator, and gathers CSV and IP-XACT inputs from comma-separated lists. It then
 * returns the paths written, while errors collect in the list the caller passes in.
 */
package com.raltetor.internal.regassist.batch;

import com.raltetor.regassist.dm.RAProject;
import com.raltetor.regassist.generator.*;
import com.raltetor.regassist.util.RAUtils;
import com.raltetor.svassist.common.util.EcLog;

import java.io.*;
import java.nio.file.Path;
import java.util.*;

public class RegAssistBatchRunner {
	public static void run(RAProject project, String controlFileLocation) {
		Properties control = new Properties();
		File file = new File(controlFileLocation).getAbsoluteFile();
		try (FileReader reader = new FileReader(file)) {
			control.load(reader);
			generate(project, control, file.getParent(), new ArrayList<>());
		} catch (IOException e) {
			EcLog.log("Cannot read the control file: " + e);
		}
	}

	public static List<String> generate(RAProject project, Properties control, String folder, List<String> errors) {
		List<GeneratorData> generators = GeneratorData.getHostSpecificGenerators();
		for (GeneratorData gen : generators) {
			// An absent out key yields null here, which leaves each generator to choose its own
			// default file.
			gen.setOption("output", path(folder, control.getProperty("out")));
			gen.setOption("uvmversion", control.getProperty("uvmversion", "1.2"));
		}
		List<RAUtils.RaPair> inputs = new ArrayList<>();
		for (String type : new String[] { "csvin", "ipxactin" }) {
			// Blank entries are skipped, so an absent key (default "") or a trailing comma adds no
			// input.
			for (String file : control.getProperty(type, "").split(",")) {
				if (!file.isBlank()) {
					inputs.add(new RAUtils.RaPair(path(folder, file.trim()), type.equals("csvin") ? "CSV" : "IP-XACT"));
				}
			}
		}
		return GeneratorUtil.runRAGenerationWithOptions(null, generators, false, inputs, project,
				control.getProperty("block"), Boolean.parseBoolean(control.getProperty("autoinstance")), true, false,
				errors, true, true);
	}

	private static String path(String folder, String file) {
		// A null name stays null so a missing option is passed on as missing; for example, folder
		// example and file regs.csv give example/regs.csv.
		return file == null ? null : Path.of(folder).resolve(file).toString();
	}
}
