/*
 * Builds a small SWT window with one labelled text field per control option and a Generate button.
 * Pressing the button turns the filled fields into a control set and runs the batch generator on
 * it. The wrapped label under the button then shows the written paths or the errors. Closing the
 * window, like showing the About dialog, closes the workbench when one is running.
 */
package com.raltetor.internal.regassist.interactive;

import com.raltetor.internal.regassist.batch.RegAssistBatchRunner;
import com.raltetor.internal.regassist.common.*;
import com.raltetor.regassist.dm.RAProject;
import com.raltetor.regassist.util.HostManager;

import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.*;
import org.eclipse.ui.PlatformUI;

public class RegAssistInteractiveRunner {
	/**
	 * Order matters: index 2 must stay out because it is prefilled from the host output property,
	 * and each label and text pair fills one row of the two-column grid.
	 */
	private static final String[] OPTIONS = { "csvin", "ipxactin", "out", "block" };

	public static void run(RAProject project) {
		Shell shell = new Shell(Display.getDefault());
		shell.setText(RegAssistApplication.APP_NAME);
		shell.setLayout(new GridLayout(2, false));
		Text[] texts = new Text[OPTIONS.length];
		for (int i = 0; i < texts.length; i++) {
			new Label(shell, SWT.NONE).setText(OPTIONS[i]);
			texts[i] = new Text(shell, SWT.BORDER);
			texts[i].setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		}
		texts[2].setText(HostManager.getCurrentHost().getProperty("output", ""));
		Button generate = new Button(shell, SWT.PUSH);
		generate.setText("Generate");
		Label result = new Label(shell, SWT.WRAP);
		generate.addListener(SWT.Selection, e -> {
			Properties control = new Properties();
			for (int i = 0; i < texts.length; i++) {
				if (!texts[i].getText().isBlank()) {
					control.setProperty(OPTIONS[i], texts[i].getText().trim());
				}
			}
			var errors = new ArrayList<String>();
			// Clearing the blocks makes each press read its inputs anew; without it, fields from
			// the last run would be appended again to the same registers.
			project.blocks().clear();
			// An empty folder resolves the entered paths against the working directory.
			var written = RegAssistBatchRunner.generate(project, control, "", errors);
			// When any error occurred only the errors are shown, even if some files were written.
			result.setText(errors.isEmpty() ? "Written: " + written : String.join("\n", errors));
			shell.layout();
		});
		shell.addListener(SWT.Dispose, e -> closeWorkbench());
		shell.open();
	}

	public static void openHelpAbout() {
		MessageDialog.openInformation(null, RegAssistApplication.ABOUT, AppVersion.getVersionString());
		closeWorkbench();
	}

	private static void closeWorkbench() {
		if (PlatformUI.isWorkbenchRunning()) {
			PlatformUI.getWorkbench().close();
		}
	}
}
