package com.rentatix.labour.webservices;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class FileDownloader {

	/**
	 * Writes the bytes at fileUrl into file. Returns false, and logs why, when it could not.
	 */
	public static boolean downloadFile(String fileUrl, File file) {
		try (InputStream in = new URL(fileUrl).openStream();
				OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			int length;
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
			return true;
		} catch (IOException e) {
			Log.e("FileDownloader", "Download failed: " + fileUrl, e);
			return false;
		}
	}

}
