/*
 * Reads a whole text file into a String line by line and rejoins the lines with the system line
 * separator. It returns null for a blank path, a file that does not exist, or any read error, and
 * the reader is closed on every path.
 */
package com.quavador.libbase.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public final class TextFiles {
	private static final String lineSeparator = System.getProperty("line.separator");
	private static int bufferSize = 8192;

	public static String readFile(String filePath) {
		return readFile(toFile(filePath), null);
	}

	/**
	 * A null or blank encoding falls back to the platform default charset.
	 */
	public static String readFile(File file,String encoding) {
		if (!isFileReadable(file)) {
			return null;
		}
		String result = null;
		BufferedReader reader = null;
		try {
			StringBuilder builder = new StringBuilder();
			if (!isBlank(encoding)) {
				reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), encoding));
			} else {
				reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
			}
			String line = null;
			// readLine drops \n, \r\n or \r, so "a\r\nb\n" on a "\n" platform builds "a\nb\n".
			while ((line = reader.readLine()) != null) {
				builder.append(line);
				builder.append(lineSeparator);
			}
			// An empty file has no separator to remove and reads as "".
			if (builder.length() > 0) {
				// Removes the separator added after the last line, so "a\nb\n" becomes "a\nb" and
				// a final newline is not kept.
				builder.delete(builder.length() - lineSeparator.length(), builder.length());
			}
			result = builder.toString();
		} catch (Exception e) {
			result = null;
		} finally {
			CloseUtils.closeQuietly(reader);
		}

		return result;
	}

	private static File toFile(String filePath) {
		if (isBlank(filePath)) {
			return null;
		}
		return new File(filePath);
	}

	private static boolean isFileReadable(File file) {
		return file != null && file.exists();
	}

	/**
	 * null counts as blank, as does any string made only of Character.isWhitespace characters.
	 */
	private static boolean isBlank(String string) {
		if (string != null) {
			for (int i = 0, len = string.length(); i < len; ++i) {
				if (!Character.isWhitespace(string.charAt(i))) {
					return false;
				}
			}
		}
		return true;
	}
}
