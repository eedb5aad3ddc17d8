/*
 * Exercises argument parsing, batch and direct generation, the interactive window, and the About
 * dialog under a started OSGi framework. The tests read inputs from example and write into target,
 * so they rely on the working directory being the project root. The OVM switch is static and never
 * reset, so any test running after csvAndIpxactMakeOneModel sees OVM output.
 */
package com.raltetor.internal.regassist.common;

import static org.junit.Assert.*;

import com.raltetor.internal.regassist.batch.RegAssistBatchRunner;
import com.raltetor.internal.regassist.interactive.RegAssistInteractiveRunner;
import com.raltetor.regassist.dm.RAProjectfactory;
import com.raltetor.regassist.suppliedgenerators.UVMGenerator;
import com.raltetor.regassist.util.HostManager;

import java.io.*;
import java.nio.file.*;
import java.util.*;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.*;
import org.junit.*;

public class RegAssistTest {
	/**
	 * Set from the display timer callback and checked after the event loop returns.
	 */
	String shown;

	static String read(String file) throws IOException {
		return Files.readString(Path.of(file));
	}

	static boolean args(String... args) {
		return ArgHelper.readArgs(Map.of(IApplicationContext.APPLICATION_ARGS, args));
	}

	@Test
	public void argumentsSelectEachMode() {
		assertTrue(args("-version", "-help", "-about", "-update", "-interactive", "-uvm", "-batch", "c"));
		assertTrue(ArgHelper.isVersionMode() && ArgHelper.isHelpMode() && ArgHelper.isAboutMode() && ArgHelper.isUpdateMode()
				&& ArgHelper.isInteractive() && ArgHelper.isRaUvmBatchMode() && ArgHelper.isBatchMode());
		// -uvm -out fails because -out has no value, and the -bogus parse has already cleared the
		// map, so -version is no longer set.
		assertFalse(args("-bogus") || args("-uvm", "-out") || ArgHelper.isVersionMode());
	}

	@Test
	public void batchRunsTheControlFile() throws Exception {
		RegAssistBatchRunner.run(RAProjectfactory.createProject("demo", "target"), "example/control.properties");
		// A missing control file is only logged, so the none project writes nothing, which the
		// last assertion checks.
		RegAssistBatchRunner.run(RAProjectfactory.createProject("none", "target"), "missing");
		String sv = read("target/model.sv");
		// The assertion expects a top block holding io and no regs block in the output the control
		// file names.
		assertTrue(sv.contains("rand io io_inst;\n\tfunction") && !sv.contains("regs") && !new File("target/none_regmodel.sv").exists());
	}

	@Test
	public void csvAndIpxactMakeOneModel() throws Exception {
		Properties control = new Properties();
		// The entry missing yields the single expected error, because a failed input is recorded
		// and generation goes on.
		control.load(new StringReader("csvin=regs.csv,missing\nipxactin=comp.xml\nuvmversion=1.1"));
		var errors = new ArrayList<String>();
		RegAssistBatchRunner.generate(RAProjectfactory.createProject("demo", "target"), control, "example", errors);
		String sv = read("target/demo_regmodel.sv");
		assertTrue(sv.startsWith("// demo register model, UVM 1.1\n\nclass regs_ctrl extends uvm_reg;") && errors.size() == 1);
		// The field v, 8 bits wide with reset 255, shows the sized reset literal, and 'h1000
		// appears as a block's map base.
		assertTrue(sv.contains("v.configure(this, 8, 0, \"RO\", 0, 8'hff, 1") && sv.contains("'h1000, 4, UVM_LITTLE_ENDIAN);"));
		UVMGenerator.setOVMCompatibility();
		// errors already holds one entry and keeps growing; it is not checked again.
		RegAssistBatchRunner.generate(RAProjectfactory.createProject("demo", "target"), control, "example", errors);
		assertTrue(read("target/demo_regmodel.sv").contains("class io extends ovm_reg_block;"));
	}

	@Test
	public void interactiveWindowGenerates() throws Exception {
		HostManager.getCurrentHost().setProperty("output", "target/w.sv");
		RegAssistInteractiveRunner.run(RAProjectfactory.createProject("demo", "target"));
		// The shell's children come in label and text pairs, so index 8 is the Generate button and
		// index 1 is the csvin text.
		Shell shell = Display.getDefault().getShells()[0];
		Control[] controls = shell.getChildren();
		// With no inputs, the first press writes a model with no blocks to the prefilled output
		// path.
		controls[8].notifyListeners(SWT.Selection, null);
		((Text) controls[1]).setText("example/regs.csv");
		controls[8].notifyListeners(SWT.Selection, null);
		assertTrue(shell.getText().equals("RegAssist") && read("target/w.sv").contains("class regs_ctrl "));
		shell.close();
	}

	@Test
	public void productNamesVersionAndAbout() throws Exception {
		String bundles = "";
		// Every jar under target/dependency becomes a bundle reference, and target/classes is
		// added and started as the product bundle.
		for (File jar : new File("target/dependency").listFiles()) {
			bundles += "reference:" + jar.toURI() + ",";
		}
		EclipseStarter.setInitialProperties(Map.of("osgi.bundles", bundles + "reference:" + new File("target/classes").toURI()
				+ "@start", "osgi.parentClassloader", "app", "org.osgi.framework.bootdelegation", "org.eclipse.swt.*,org.eclipse.jface.*"));
		var installed = EclipseStarter.startup(new String[] { "-configuration", "target/osgi", "-product",
				"com.raltetor.regassist.product" }, null).getBundles();
		// The timer fires inside the event loop started below; it reads the dialog's title and
		// message label, then closes the dialog.
		Display.getDefault().timerExec(1000, () -> {
			Shell shell = Display.getDefault().getShells()[0];
			shown = shell.getText() + ": " + ((Label) shell.getChildren()[1]).getText();
			shell.close();
		});
		// The class is loaded through the last installed bundle so the dialog runs with that
		// bundle's classes rather than the test's.
		installed[installed.length - 1].loadClass(RegAssistInteractiveRunner.class.getName()).getMethod("openHelpAbout")
				.invoke(null);
		assertEquals(-10, EclipseStarter.run(null));
		assertEquals("About: RegAssist 1.0.0, (c) Raltetor Inc.", shown);
	}
}
