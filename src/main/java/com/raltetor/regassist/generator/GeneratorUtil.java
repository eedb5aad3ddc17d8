/*
 * Reads register descriptions from CSV and IP-XACT files into the project's block map. It then
 * runs each generator on the blocks that pass the optional name filter. Each input and each
 * generator is tried on its own. A failure is added to the errors list and logged, and the
 * remaining inputs and generators still run.
 */
package com.raltetor.regassist.generator;

import com.raltetor.regassist.dm.RAProject;
import com.raltetor.regassist.util.RAUtils;
import com.raltetor.svassist.common.util.EcLog;

import java.io.File;
import java.nio.file.*;
import java.util.*;
import java.util.stream.IntStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GeneratorUtil {
	public static List<String> runRAGenerationWithOptions(Object ui, List<GeneratorData> generators, boolean flag3,
			List<RAUtils.RaPair> inputs, RAProject project, String block, boolean autoInstance, boolean flag8,
			boolean flag9, List<String> errors, boolean flag11, boolean flag12) {
		for (RAUtils.RaPair input : inputs) {
			try {
				if (input.type().equals("IP-XACT")) {
					readIpxact(project, input.file());
				} else {
					readCsv(project, input.file());
				}
			} catch (Exception e) {
				error(errors, input.file() + ": " + e);
			}
		}
		var blocks = new ArrayList<>(project.blocks().values());
		// A null block keeps every block; otherwise only the block with exactly that name remains,
		// and none does if no name matches.
		blocks.removeIf(b -> block != null && !b.name().equals(block));
		var written = new ArrayList<String>();
		for (GeneratorData generator : generators) {
			try {
				// Only generators that succeed add a path, so the result can be shorter than the
				// generator list.
				written.add(generator.generate(project, blocks, autoInstance));
			} catch (Exception e) {
				error(errors, generator.getName() + ": " + e);
			}
		}
		return written;
	}

	private static void readCsv(RAProject project, String file) throws Exception {
		List<String> lines = Files.readAllLines(Path.of(file));
		// The first line is a header and is skipped; for an empty file subList throws, and that
		// becomes an error entry.
		for (String line : lines.subList(1, lines.size())) {
			String[] c = line.trim().split("\\s*,\\s*");
			// Columns are block, register, offset, field, lsb, width, access and reset, with the
			// base address fixed at 0 and the size at 32. A row with fewer than eight columns
			// throws and stops the rest of the file, but the rows already read stay in the
			// project.
			add(project, c[0], "0", c[1], c[2], "32", c[3], c[4], c[5], c[6], c[7]);
		}
	}

	private static void readIpxact(RAProject project, String file) throws Exception {
		var component = DocumentBuilderFactory.newDefaultNSInstance().newDocumentBuilder().parse(new File(file))
				.getDocumentElement();
		for (Element b : elements(component, "addressBlock")) {
			for (Element r : elements(b, "register")) {
				for (Element f : elements(r, "field")) {
					// The reset is 0 when no reset element has text; otherwise the text of its
					// first value child is used.
					String reset = text(f, "reset").isEmpty() ? "0" : text(elements(f, "reset").get(0), "value");
					// read-only maps to RO and write-only to WO; any other access text, including
					// none, becomes RW.
					add(project, text(b, "name"), text(b, "baseAddress"), text(r, "name"), text(r, "addressOffset"),
							text(r, "size"), text(f, "name"), text(f, "bitOffset"), text(f, "bitWidth"),
							Map.of("read-only", "RO", "write-only", "WO").getOrDefault(text(f, "access"), "RW"), reset);
				}
			}
		}
	}

	// row: block, base address, register, offset, size, field, lsb, width, access, reset.
	private static void add(RAProject project, String... row) {
		// Blocks and registers are reused by name. A repeated block keeps its first base address,
		// and fields from later rows or files are appended to the existing register.
		project.blocks().computeIfAbsent(row[0], b -> new RAProject.Block(b, number(row[1]), new LinkedHashMap<>()))
				.registers().computeIfAbsent(row[2], r -> new RAProject.Register(r, number(row[3]), number(row[4]),
						new ArrayList<>())).fields().add(new RAProject.Field(row[5], number(row[6]), number(row[7]),
								row[8], number(row[9])));
	}

	private static List<Element> elements(Element parent, String name) {
		// The search matches any namespace and covers all descendants in document order, so text
		// returns the first match at any depth.
		NodeList nodes = parent.getElementsByTagNameNS("*", name);
		return IntStream.range(0, nodes.getLength()).mapToObj(i -> (Element) nodes.item(i)).toList();
	}

	private static String text(Element parent, String name) {
		return elements(parent, name).stream().findFirst().map(e -> e.getTextContent().trim()).orElse("");
	}

	private static long number(String text) {
		// A Verilog sized hex value becomes a Java hex literal before decoding, so 8'hff becomes
		// 0xff, which is 255. Decimal, 0x and # forms pass through unchanged, and a leading 0 is
		// read as octal.
		return Long.decode(text.replaceFirst("^\\d*'[hH]", "0x"));
	}

	private static void error(List<String> errors, String message) {
		errors.add(message);
		EcLog.log(message);
	}
}
