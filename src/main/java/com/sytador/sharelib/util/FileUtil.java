/*
 * Writes a Bitmap to dir/name as a PNG at quality 100, creating the folder first and turning a
 * folder or compression failure into an IOException.
 */
package com.sytador.sharelib.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    /**
     * 把图片以 PNG 保存为 dir/name, 目录不存在时创建
     */
    public static void saveBitmap(String dir, String name, Bitmap bitmap) throws IOException {
        File folder = new File(dir);
        // isDirectory is tested first because mkdirs returns false for a folder that already
        // exists.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("无法创建目录: " + dir);
        }
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("图片保存失败: " + name);
            }
        }
    }
}
