/*
 * Base for output generators. Each generator holds string options, which are set before generate
 * is called; generate receives the project and the selected blocks and returns the path it wrote.
 */
package com.raltetor.regassist.generator;

import com.raltetor.regassist.dm.RAProject;
import com.raltetor.regassist.suppliedgenerators.UVMGenerator;

import java.util.*;

public abstract class GeneratorData {
	protected final Map<String, String> options = new HashMap<>();

	public abstract String getName();

	public void setOption(String option, String value) {
		options.put(option, value);
	}

	/**
	 * Each call returns a fresh list of new instances, so options set by one caller do not reach
	 * the next.
	 */
	public static List<GeneratorData> getHostSpecificGenerators() {
		return new ArrayList<>(List.of(new UVMGenerator()));
	}

	public abstract String generate(RAProject project, List<RAProject.Block> blocks, boolean autoInstance)
			throws Exception;
}
