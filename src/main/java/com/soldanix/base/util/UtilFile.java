package com.soldanix.base.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UtilFile {
	public static void createFolder(String path) {
		new File(path).mkdirs();
	}

	/**
	 * Writes the stream to the file at path, creating its folder, and closes the stream.
	 */
	public static void saveFile(InputStream in, String path) {
		File file = new File(path);
		createFolder(file.getParent());
		try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = input.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
