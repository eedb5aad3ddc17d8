package com.raltetor.internal.regassist.common;

import com.raltetor.internal.regassist.interactive.RegAssistInteractiveRunner;
import com.raltetor.svassist.common.jlc.FeatureMgrPlugin;
import com.raltetor.svassist.common.util.EcLog;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;

public class RegAssistApplication implements IApplication {
	final public static String APP_NAME;
	final public static String NO_COMPLETE;
	final public static String ABOUT;
	final public static String INTERACTIVE;
	private static String[] sharedStrings;
	private static final String[] strings;
	
	static {
		setSharedStrings(new String[1]);
		String[] decoded = new String[8];
		int count = unpack("\u001es_P\"2\u0009\u0003t]P\u00056\u007fD@$\u000b>s_P\"2\u0009\u0003t]P\u001b0xEP\"2\u001e\u001erE\u00154:\u000eWsDAp0\u0005\u001amGP$6\u0010%xLt# \u0003\u0004i\u000bS1:\u0006\u0012y\u0009%xLt# \u0003\u0004i", '\u000b', 72, decoded, 0);
		unpack("O&\u001d\u0019}\u0010K'\u001e\u0005yyV\u0000!\n\u0005}nRZ%", '\u0005', 17, decoded, count);
		strings = decoded;
		NO_COMPLETE = strings[3];
		ABOUT = strings[1];
		APP_NAME = strings[5];
		INTERACTIVE = strings[2];
	}

	@Override
	public Object start(IApplicationContext ctx) throws Exception {
		try {
			System.getProperties().put(strings[7], "");
			Object result = RegInit.init(ctx);
			if (result == null) 
				return null;
			if (!result.equals(strings[0]) &&
					!result.equals(strings[6]))
				return result;
			try {
				int rc = PlatformUI.createAndRunWorkbench(Display.getDefault(), new WorkbenchAdvisor() {
					@Override
					public String getInitialWindowPerspectiveId() {
						return null;
					}
					
					@Override
					public void preWindowOpen(IWorkbenchWindowConfigurer configurer) {
						configurer.setInitialSize(new Point(0, 0));
					}
					
					@Override
					public void postStartup() {
						PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().setVisible(false);
						if (FeatureMgrPlugin.i())
							PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
								private final static String[] strings;

								static {
									String[] decoded = new String[2];
									unpack("\";\u0019\u0010%\u000b*7\u0002\u0000#7R70\u0000\u0000", '\u0005', 13, decoded, 0);
									strings = decoded;
								}

								@Override
								public void run() {
									if (result.equals(strings[1]))
										RegAssistInteractiveRunner.run(RegInit.getProject());
									else if (result.equals(strings[0]))
										RegAssistInteractiveRunner.openHelpAbout();
								}

								// Splits the packed table into length-prefixed chunks and decodes each one.
								private static int unpack(String packed, char firstLength, int key, String[] out, int count) {
									int length = packed.length();
									char chunkLength = firstLength;
									int pos = 0;
									while (true) {
										out[count++] = decode(key, keyChars(packed.substring(pos, pos + chunkLength)));
										pos += chunkLength;
										if (pos >= length) {
											break;
										}
										chunkLength = packed.charAt(pos);
										pos++;
									}
									return count;
								}

								private static char[] keyChars(String s) {
									char[] chars = s.toCharArray();
									if (chars.length < 2) {
										chars[0] ^= 0x3c;
									}
									return chars;
								}

								private static String decode(int key, char[] chars) {
									for (int i = 0; i < chars.length; i++) {
										int mask;
										switch (i % 7) {
											case 0:
												mask = 78;
												break;
											case 1:
												mask = 84;
												break;
											case 2:
												mask = 123;
												break;
											case 3:
												mask = 104;
												break;
											case 4:
												mask = 92;
												break;
											case 5:
												mask = 91;
												break;
											default:
												mask = 60;
												break;
										}
										chars[i] = (char) (chars[i] ^ (key ^ mask));
									}
									return new String(chars).intern();
								}
							});
						else
							PlatformUI.getWorkbench().close();
					}
				});
				if (rc == PlatformUI.RETURN_RESTART)
					return EXIT_RESTART;
				else
					return EXIT_OK;
			} finally {
				Display.getDefault().dispose();
			}
		} catch(Throwable t) {
			EcLog.exception(strings[4], t);
			return -1;
		}
	}

	@Override
	public void stop() {
		
	}

	public static void setSharedStrings(String[] sharedStrings) {
		RegAssistApplication.sharedStrings = sharedStrings;
	}

	public static String[] getSharedStrings() {
		return sharedStrings;
	}

	// Splits the packed table into length-prefixed chunks and decodes each one.
	private static int unpack(String packed, char firstLength, int key, String[] out, int count) {
		int length = packed.length();
		char chunkLength = firstLength;
		int pos = 0;
		while (true) {
			out[count++] = decode(key, keyChars(packed.substring(pos, pos + chunkLength)));
			pos += chunkLength;
			if (pos >= length) {
				break;
			}
			chunkLength = packed.charAt(pos);
			pos++;
		}
		return count;
	}

	private static char[] keyChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x22;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 63;
					break;
				case 1:
					mask = 85;
					break;
				case 2:
					mask = 99;
					break;
				case 3:
					mask = 125;
					break;
				case 4:
					mask = 24;
					break;
				case 5:
					mask = 27;
					break;
				default:
					mask = 34;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
