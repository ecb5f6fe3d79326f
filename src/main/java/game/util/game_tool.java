/*
 * Unpacks the bundled data.zip asset into a given directory, writing each entry at its relative
 * path and creating folders as needed. Also provides a sleep helper that ignores interruption.
 */
package game.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class game_tool {

	public static final String GAME_ZIP  = "data.zip";
	public static final String DATA_FOLDER = "/data/data" + File.separator;
	final static String TAG             = "DATA_TOOL";

	/**
	 * Entries are read in stream order. A directory entry becomes a folder. A file entry first
	 * gets its parent folders, because it may arrive before its folder entry or have none, then
	 * overwrites any existing file. Throws IOException if dest is not an existing directory.
	 */
	public static void unzip(InputStream is, File dest) throws IOException {
		if (!dest.isDirectory()) {
			throw new IOException("Invalid Unzip destination " + dest);
		}

		// 0x1400 is 5120 bytes, used for the read buffer and both buffered streams.
		final int BUF_SIZE = 0x1400;
		byte[] buffer = new byte[BUF_SIZE];
		try (ZipInputStream zip = new ZipInputStream(new BufferedInputStream(is, BUF_SIZE))) {
			ZipEntry ze;
			while ((ze = zip.getNextEntry()) != null) {
				String path = dest.getAbsolutePath() + File.separator + ze.getName();
				final File unzipFile = new File(path);
				Log.d(TAG, "Installing file " + path);                        
				if (ze.isDirectory()) {
					if (!unzipFile.isDirectory()) {
						unzipFile.mkdirs();
					}
				} else {
					final File parentDir = unzipFile.getParentFile();
					if (null != parentDir && !parentDir.isDirectory()) {
						parentDir.mkdirs();
					}
					FileOutputStream out = new FileOutputStream(unzipFile, false);
					BufferedOutputStream fout = new BufferedOutputStream(out, BUF_SIZE);
					try {
						// read returns -1 at the end of the current entry, not of the archive, so
						// this loop copies exactly one entry.
						for (int size; (size = zip.read(buffer, 0, BUF_SIZE)) != -1; ) {
							fout.write(buffer, 0, size);
						}
						zip.closeEntry();
					}
					finally {
						// Running in finally closes the output file even when a read fails; the
						// exception still propagates.
						fout.flush();
						fout.close();
					}
				}
			}
		}
	}

	/**
	 * The asset stream is closed by the try-with-resources inside unzip.
	 */
	public static void installGame(Context ctx, File dir) throws IOException {
		Log.d(TAG, "Installing game " + GAME_ZIP + " in " + dir);
		unzip(ctx.getAssets().open(GAME_ZIP), dir);
	}

	/**
	 * An interrupt just ends the wait early and is otherwise ignored.
	 */
	public static void sleep(long msec) {
		try {
			Thread.sleep(msec);
		}
		catch (Exception e) {}
	}
}
