package com.sytador.jxn.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

/**
 * Makes a fixed-size thumbnail from an image file. It decodes at reduced resolution first to limit
 * memory use.
 */
public class ImageUtils {

    /**
     * 按宽高生成图片的缩略图, 读取失败时为空
     */
    public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
        if (imagePath == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        // Example: a 4000x3000 image for a 200x200 thumbnail gives min(20, 15) = 15. The decoder
        // rounds inSampleSize down to a power of two, 8, so it decodes 500x375. An unreadable file
        // leaves outWidth at -1, the ratio becomes 0, and max raises it to 1; the second decode
        // then returns null.
        int sample = Math.min(options.outWidth / width, options.outHeight / height);
        options.inJustDecodeBounds = false;
        options.inSampleSize = Math.max(sample, 1);
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            return null;
        }
        // Center-crops to exactly width x height; OPTIONS_RECYCLE_INPUT recycles the intermediate
        // bitmap.
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }
}
