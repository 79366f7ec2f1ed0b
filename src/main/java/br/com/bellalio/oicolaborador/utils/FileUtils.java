/*
 * Helpers for app-private text files and for a new image file: write and read whole files by name,
 * delete the ones whose names contain "JSON", and create an empty JPEG file in the public Pictures
 * directory. Failures are swallowed, with reading and creating reporting them by returning null.
 */
package br.com.bellalio.oicolaborador.utils;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtils {
	

	public static void saveFile(Context context, String fileName, String json) {
		try {
			// MODE_PRIVATE replaces any existing file of that name; bytes use the platform default
			// charset, which getFile also uses to decode.
			FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			fos.write(json.getBytes());
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static String getFile(Context context, String fileName) {
		String json = null;
		try {
			FileInputStream fis = context.openFileInput(fileName);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int i;
			// Reads one byte per call until end of stream.
			while ((i = fis.read()) != -1)
			{
			  baos.write(i);
			}
			fis.close();
			baos.flush();
			baos.close();
			json = new String(baos.toByteArray());
		} catch (Exception e) {
			// A missing or unreadable file gives null, not an empty string.
			json = null;
		}
		return json;
	}
	
	public static void deleteAllFiles(Context context) {
		final String[] filesList = context.fileList();
		if (filesList != null) {
			for (String file : filesList) {
				try {
					// Case-sensitive match anywhere in the name; other files are kept and a failed
					// delete is skipped.
					if (file.contains("JSON")) {
						context.deleteFile(file);
					}
				} catch (Exception e) {}
			};
		}
	}
	
	public static File createImageFile() {
	    // Create an image file name
		try {
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		    String imageFileName = "JPEG_" + timeStamp + "_";
		    // createTempFile adds a random part between prefix and suffix, so names stay unique
		    // even within the same second.
		    return File.createTempFile(imageFileName,  ".jpg", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
}
