package com.evvolia.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Whole-file reads and writes in the app's files folder.
 */
public class IOUtil {

	/** null when the file is absent or unreadable */
	public static byte[] loadDataFile(Context context, String name) {
		try {
			FileInputStream in = context.openFileInput(name);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				return out.toByteArray();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/** null data deletes the file */
	public static void saveDataFile(Context context, String name, byte[] data) {
		if (data == null) {
			context.deleteFile(name);
			return;
		}
		try {
			FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			GameUtil.logD("save failed: " + name);
		}
	}
}
