package com.wellavan.imperialsc.utility_class;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shrinks a photo before upload: the longer side is scaled down to at most MAX_SIDE pixels and the
 * result is written as a JPEG into the app's cache directory. The original file is left as it is.
 */
public class ImageCompressor {

    private static final int MAX_SIDE = 1024;
    private static final int QUALITY = 75;

    private Context context;

    public ImageCompressor(Context context) {
        this.context = context;
    }

    public File compress(File file) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("Not an image: " + file);
        }

        File compressed = new File(context.getCacheDir(), "compressed_" + file.getName());
        FileOutputStream out = new FileOutputStream(compressed);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
        return compressed;
    }

    public File compressImage(File file) throws IOException {
        return compress(file);
    }

    /** Copies a picked image (a content Uri) into the given file, for a pick with no file path of its own. */
    public File copy(Uri uri, File to) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            for (int count; (count = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, count);
            }
        }
        return to;
    }

    /** Picasso throws on an empty or blank path, so such a photo path is handed on as no photo (null). */
    public static String photoPath(String path) {
        return path != null && !path.trim().isEmpty() ? path : null;
    }
}
