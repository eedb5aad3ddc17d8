/*
 * Creates a project with an empty, insertion-ordered block map, so output follows input order.
 */
package com.raltetor.regassist.dm;

import java.io.File;
import java.util.LinkedHashMap;

public class RAProjectfactory {
	public static RAProject createProject(String name, String location) {
		return new RAProject(name, new File(location), new LinkedHashMap<>());
	}
}
