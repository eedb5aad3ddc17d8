/*
 * Records nesting the register model: a project maps block names to blocks, a block maps register
 * names to registers, and each register lists its bit fields.
 */
package com.raltetor.regassist.dm;

import java.io.File;
import java.util.List;
import java.util.Map;

public record RAProject(String name, File location, Map<String, Block> blocks) {
	public record Block(String name, long baseAddress, Map<String, Register> registers) {
	}

	public record Register(String name, long offset, long size, List<Field> fields) {
	}

	public record Field(String name, long lsb, long width, String access, long reset) {
	}
}
