// Stand-in for the MultiImageSelector library's me.nereo.multi_image_selector.utils.FileUtils:
// makes the empty picture file a camera shot is written to.
package me.nereo.multi_image_selector.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {

    /**
     * A new empty .jpg in the app's external pictures folder, or in its cache folder when there
     * is no external storage.
     */
    public static File createTmpFile(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        String name = "multi_image_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        try {
            dir.mkdirs();
            return File.createTempFile(name, ".jpg", dir);
        } catch (IOException e) {
            throw new IllegalStateException("cannot create a picture file in " + dir, e);
        }
    }
}
