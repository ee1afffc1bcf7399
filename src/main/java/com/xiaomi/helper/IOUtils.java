package com.xiaomi.helper;

import android.app.Activity;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the app's extra data, each file in the assets folder "exdata", into the activity's
 * external files directory under the same name.
 */
public class IOUtils {

	public static void copyExData(Activity activity) throws IOException {
		AssetManager assets = activity.getAssets();
		File dir = activity.getExternalFilesDir(null);
		// list() gives an empty array when there is no such folder, so nothing is copied.
		for (String name : assets.list("exdata")) {
			// Each copy overwrites any file of that name. Both streams are closed even if the copy
			// throws, and a throw stops the loop for the files still to come.
			try (InputStream in = assets.open("exdata/" + name);
					OutputStream out = new FileOutputStream(new File(dir, name))) {
				byte[] buffer = new byte[8192];
				int n;
				// read gives -1 at the end of the asset. With a non-empty buffer it otherwise
				// returns at least one byte, so > 0 stops only at the end.
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			}
		}
	}
}
