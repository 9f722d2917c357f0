/*
 * Turns a view, or a composed poster built around it, into a JPEG in the app's cache and returns
 * its path for sharing. captureView draws the view's current content into a bitmap, and
 * composeAndSave stacks a header and a footer picture around it. Every save goes through one
 * private writer that returns "" on any failure. Files are named by kind, so a new save of the
 * same kind overwrites the last one.
 */
package cn.branonex.drivingexam.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.branonex.drivingexam.app.JiaKaoTongApplication;

/**
 * Screenshots of views for sharing, saved as image files.
 */
public class ScreenshotUtils {

    /** Draws the view into a bitmap; on the UI thread. Null while the view has no size. */
    public static Bitmap captureView(View view) {
        // A view not yet laid out has zero size, and createBitmap throws on a zero dimension.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        // ARGB_8888 keeps full colour and alpha at 4 bytes a pixel; a 1080×1920 view takes about 8
        // MB.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap capture(View view) {
        return captureView(view);
    }

    /** Saves a screenshot of the given kind (the sharing screen's number); the path, or "". */
    public static String saveBitmap(Context context, Bitmap bitmap, int kind) {
        return save(context, bitmap, "screenshot_" + kind);
    }

    public static String saveToFile(Context context, Bitmap bitmap, int kind) {
        return saveBitmap(context, bitmap, kind);
    }

    /** Puts the top and bottom pictures, scaled to its width, above and below the screenshot. */
    public static String composeAndSave(Bitmap screenshot, BitmapDrawable top, BitmapDrawable bottom) {
        if (screenshot == null) {
            return "";
        }
        int width = screenshot.getWidth();
        // Heights scale in proportion to the screenshot's width. Example: a 750×200 header over a
        // 1080-wide screenshot is 200×1080/750 = 288 pixels high, with integer division rounding
        // down.
        int topHeight = scaledHeight(top.getBitmap(), width);
        int bottomHeight = scaledHeight(bottom.getBitmap(), width);
        Bitmap composed = Bitmap.createBitmap(width, topHeight + screenshot.getHeight() + bottomHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(composed);
        // A null source rect draws the whole picture stretched into the destination rect. The
        // screenshot below it is drawn unscaled.
        canvas.drawBitmap(top.getBitmap(), null, new Rect(0, 0, width, topHeight), null);
        canvas.drawBitmap(screenshot, 0, topHeight, null);
        canvas.drawBitmap(bottom.getBitmap(), null,
                new Rect(0, composed.getHeight() - bottomHeight, width, composed.getHeight()), null);
        return save(JiaKaoTongApplication.getContext(), composed, "screenshot_composed");
    }

    private static int scaledHeight(Bitmap bitmap, int width) {
        return bitmap.getHeight() * width / bitmap.getWidth();
    }

    private static String save(Context context, Bitmap bitmap, String name) {
        if (bitmap == null) {
            return "";
        }
        // Falls back to the internal cache when external storage is not available, so a path is
        // still produced.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File file = new File(dir, name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90. The try block closes the stream whether or not compress
            // succeeds.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return "";
        }
    }
}
