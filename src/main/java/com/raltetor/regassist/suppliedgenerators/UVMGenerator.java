/*
 * Writes one SystemVerilog file with a UVM register class for each register and a register block
 * class for each block, which maps its registers at their offsets. With auto-instance it also adds
 * a top block that places each block's map at the block's base address. The text is built in
 * memory and written in one call; when compatibility is on, uvm_ and UVM_ prefixes become OVM
 * ones.
 */
package com.raltetor.regassist.suppliedgenerators;

import com.raltetor.regassist.dm.RAProject;
import com.raltetor.regassist.generator.GeneratorData;

import java.io.*;
import java.nio.file.Files;
import java.util.List;

public class UVMGenerator extends GeneratorData {
	/**
	 * This flag is static and is only ever set to true, so once turned on it applies to every
	 * later generation in the process.
	 */
	private static boolean ovmCompatibility;

	@Override
	public String getName() {
		return "UVM";
	}

	public static void setOVMCompatibility() {
		ovmCompatibility = true;
	}

	@Override
	public String generate(RAProject project, List<RAProject.Block> blocks, boolean autoInstance) throws IOException {
		String output = options.get("output");
		// Without an output option the file goes in the project location as the project name
		// followed by _regmodel.sv.
		File file = output != null ? new File(output) : new File(project.location(), project.name() + "_regmodel.sv");
		String sv = "// " + project.name() + " register model, UVM " + options.get("uvmversion") + "\n";
		String top = "", topBuild = map(0);
		for (RAProject.Block block : blocks) {
			String members = "", build = map(block.baseAddress());
			for (RAProject.Register register : block.registers().values()) {
				String fields = "", configure = "";
				for (RAProject.Field f : register.fields()) {
					fields += "\trand uvm_reg_field " + f.name() + ";\n";
					// The reset is written as a hex literal sized by the field width; width 8 with
					// reset 255 gives 8'hff.
					configure += String.format("\t\t%1$s = new(\"%1$s\");\n\t\t%1$s.configure(this, %2$d, %3$d, \"%4$s\", 0, "
							+ "%2$d'h%5$x, 1, 1, 0);\n", f.name(), f.width(), f.lsb(), f.access(), f.reset());
				}
				// Class names join the block and register names, so the same register name in two
				// blocks gives two distinct classes.
				String type = block.name() + "_" + register.name();
				sv += type(type, "uvm_reg", fields, ", " + register.size(), configure);
				members += "\trand " + type + " " + register.name() + ";\n";
				build += add(register.name(), "add_reg(%s, 'h%x)", register.offset());
			}
			sv += type(block.name(), "uvm_reg_block", members, "", build);
			top += "\trand " + block.name() + " " + block.name() + "_inst;\n";
			topBuild += add(block.name() + "_inst", "add_submap(%s.default_map, 'h%x)", block.baseAddress());
		}
		sv += autoInstance ? type(project.name() + "_top", "uvm_reg_block", top, "", topBuild) : "";
		// The replace runs over the whole text, so block, register or field names containing uvm_
		// change as well.
		Files.writeString(file.toPath(), ovmCompatibility ? sv.replace("uvm_", "ovm_").replace("UVM_", "OVM_") : sv);
		return file.getPath();
	}

	/**
	 * size is either empty or a leading-comma argument, so block classes call super.new with the
	 * name only and register classes also pass their size.
	 */
	private static String type(String type, String base, String members, String size, String build) {
		return "\nclass " + type + " extends " + base + ";\n" + members + "\tfunction new(string name = \"" + type
				+ "\");\n\t\tsuper.new(name" + size + ", UVM_NO_COVERAGE);\n\tendfunction\n"
				+ "\tvirtual function void build();\n" + build + "\tendfunction\nendclass\n";
	}

	private static String map(long baseAddress) {
		// Each map uses 4-byte little-endian addressing starting at the given base.
		return String.format("\t\tdefault_map = create_map(\"default_map\", 'h%x, 4, UVM_LITTLE_ENDIAN);\n", baseAddress);
	}

	private static String add(String name, String add, long offset) {
		return String.format("\t\t%1$s = new(\"%1$s\");\n\t\t%1$s.configure(this);\n\t\t%1$s.build();\n\t\tdefault_map."
				+ add + ";\n", name, offset);
	}
}
