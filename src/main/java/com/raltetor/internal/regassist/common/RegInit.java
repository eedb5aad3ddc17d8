package com.raltetor.internal.regassist.common;

import com.raltetor.internal.regassist.batch.RegAssistBatchRunner;
import com.raltetor.regassist.dm.RAProject;
import com.raltetor.regassist.dm.RAProjectfactory;
import com.raltetor.regassist.generator.GeneratorData;
import com.raltetor.regassist.generator.GeneratorUtil;
import com.raltetor.regassist.suppliedgenerators.UVMGenerator;
import com.raltetor.regassist.util.HostManager;
import com.raltetor.regassist.util.RAUtils;
import com.raltetor.svassist.common.jlc.FeatureMgrPlugin;
import com.raltetor.svassist.common.util.EcLog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;

public class RegInit {
	
	private static final String[] strings;
	
	private static RAProject project;
	private static RegInit[] inits;

	static {
		setInits(new RegInit[4]);
		String[] decoded = new String[9];
		int count = unpack("&}zo?x\u0017T\u0003!^Y\u00037[B\u0006\u001b}`q#b\u000b\u001df`d$w\u0013\u0000abd\u0006\u001b}`q#b\u0005\u0015j{t\"", '\b', 80, decoded, 0);
		unpack("'B#C\rO>\n\u001bdcm)~\u0019\u0007}`", '\u0007', 74, decoded, count);
		strings = decoded;
	}
	
	public static Object init(final IApplicationContext ctx) {
		if (ctx==null) return null;
		if (FeatureMgrPlugin.i()) {
			if (!ArgHelper.readArgs(ctx.getArguments()))
			{
				ArgHelper.help();
				return 1;
			}			
			if (ArgHelper.isVersionMode())
			{
				System.out.println(AppVersion.getVersionString());
				return IApplication.EXIT_OK;
			}
			if (ArgHelper.isHelpMode())
			{
				ArgHelper.help();
				return IApplication.EXIT_OK;
			}
			if (ArgHelper.isAboutMode())
			{
				return strings[6];
			}
			if (ArgHelper.isUpdateMode())
			{
				return IApplication.EXIT_OK;
			}
			EcLog.setBatchLogging (true);
			project = RAProjectfactory.createProject(ArgHelper.getProjectName(), ArgHelper.getProjectLocation());
			EcLog.setBatchLogging(true);					
			String filePath = ArgHelper.getOutputFileName();
			if (ArgHelper.isInteractive())
			{
				if (filePath != null && !filePath.trim().isEmpty())
				{
					HostManager.getCurrentHost().setProperty(strings[5], filePath);
				}
				return strings[4];
			}
			else if (ArgHelper.isBatchMode())
			{
				System.out.println(Platform.getProduct().getName());
				
				String controlFileLocation = ArgHelper.getControlFileLocation();
				
				RegAssistBatchRunner.run(project, controlFileLocation);
				return IApplication.EXIT_OK;
			}else if(ArgHelper.isRaUvmBatchMode())
			{
				EcLog.log(strings[0] + Platform.getProduct().getName());
				
				List<GeneratorData> hostspecificGenerators = GeneratorData.getHostSpecificGenerators();
				for(GeneratorData gen : hostspecificGenerators)
				{
					if(gen != null && gen.getName().equalsIgnoreCase(strings[1]))
					{
						gen.setOption(strings[3], filePath);
						gen.setOption(strings[8], ArgHelper
								.getUvmversion());
					}
				}
				
				List<RAUtils.RaPair> excelList = new ArrayList<>();
				String[] csvin = ArgHelper.getCsvin();
				if(csvin != null)
				{
					for(String str : csvin)
					{
						excelList.add(new RAUtils.RaPair(str,strings[2]));
					}
				}
				
				String[] ipxactinput = ArgHelper.getIpxactin();
				if(ipxactinput != null)
				{
					for(String str : ipxactinput)
					{
						excelList.add(new RAUtils.RaPair(str,strings[7]));
					}
				}
				
				boolean isOVMCompatibility = ArgHelper.getOVMCompatibility();
				if(isOVMCompatibility)
				{
					UVMGenerator.setOVMCompatibility();
				}
				GeneratorUtil.runRAGenerationWithOptions(null, hostspecificGenerators, false, excelList, project, ArgHelper.getBlock(), 
						ArgHelper.getAutoInstance(), true,false, new ArrayList<>(), true,true);
			}
			else 					
				return 1;
		}
		else
			return -10;
		return IApplication.EXIT_OK;
	}
	
	public static RAProject getProject() {
		return project;
	}

	public static void setInits(RegInit[] inits) {
		RegInit.inits = inits;
	}

	public static RegInit[] getInits() {
		return inits;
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
			chars[0] ^= 0x20;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 36;
					break;
				case 1:
					mask = 88;
					break;
				case 2:
					mask = 68;
					break;
				case 3:
					mask = 81;
					break;
				case 4:
					mask = 6;
					break;
				case 5:
					mask = 70;
					break;
				default:
					mask = 32;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
