package com.raltetor.internal.regassist.common;

import com.raltetor.regassist.util.RAVersion;

import org.eclipse.core.runtime.Platform;

public class AppVersion {
	private static final String[] strings;

	static {
		String[] decoded = new String[2];
		unpack("G!zp\u001f^!\u001b''??\u001f\u0004\u0001!}\u0002Cb", '\u0011', 65, decoded, 0);
		strings = decoded;
	}
	
	public static String getVersionString() {
		return Platform.getProduct().getName() + " " + RAVersion.VERSION + strings[1] + strings[0];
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
			chars[0] ^= 0xc;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 46;
					break;
				case 1:
					mask = 3;
					break;
				case 2:
					mask = 18;
					break;
				case 3:
					mask = 17;
					break;
				case 4:
					mask = 12;
					break;
				case 5:
					mask = 126;
					break;
				default:
					mask = 12;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
