/*
 * Decodes, resizes, draws on and saves Android bitmaps. The decode path is a two-pass read:
 * decodeSampledBitmap first reads only the image bounds, then calculateInSampleSize picks a
 * power-of-two reduction from them, and a second decode produces the smaller bitmap. addWatermark
 * and addTextCentered draw directly onto the bitmap they receive and return that same object. The
 * scaling helpers return new bitmaps and leave the source untouched.
 */
package com.eldanex.commons.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.eldanex.commons.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    public static Bitmap addWatermark(Context context, Bitmap bitmap, @DrawableRes int markRes) {
        // Decodes the drawable resource into a bitmap and hands it to the two-bitmap overload.
        return addWatermark(bitmap, BitmapFactory.decodeResource(context.getResources(), markRes));
    }

    public static Bitmap addWatermark(Bitmap source, Bitmap mark) {
        // The mark is drawn into the source itself, so the source must be mutable, since Canvas
        // rejects immutable bitmaps. It sits 8 px from the top and right edges: a 200 px wide
        // source with a 50 px mark puts it at x = 142, y = 8.
        Canvas canvas = new Canvas(source);
        canvas.drawBitmap(mark, source.getWidth() - mark.getWidth() - 8, 8, null);
        return source;
    }

    /**
     * Needs options already filled by a bounds-only decode. It doubles the factor while both
     * halved sides, divided by the factor, still reach the request. Example: 4000x3000 with
     * request 1000x750 gives halves 2000x1500; factor 1 passes, factor 2 passes (1000, 750),
     * factor 4 fails, so the result is 4 and the decode is 1000x750.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image that already fits within the request keeps a factor of 1.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;


            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Parameters come height first, then width. Each ratio is an integer division and the larger
     * one wins, with 0 raised to 1. Example: a 900 high, 400 wide bitmap with request 300x200
     * gives 3 and 2, so 3. A zero request throws ArithmeticException.
     */
    public static int calculateScaleDownSize(Bitmap bm, int reqHeight, int reqWidth) {
        int bitmapHeight = bm.getHeight();
        int bitmapWidth = bm.getWidth();
        int heightScale = bitmapHeight / reqHeight;
        int widthScale = bitmapWidth / reqWidth;
        if (heightScale > widthScale) {
            return heightScale == 0 ? 1 : heightScale;
        } else {
            return widthScale == 0 ? 1 : widthScale;
        }
    }

    /**
     * fit photo(bm) to specified[width and height] size
     */
    public static Bitmap scaleBitmap(Bitmap bm, int newWidth, int newHeight) {
        Bitmap dstbmp = Bitmap.createBitmap(newWidth, newHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dstbmp);

        float bmHeight = bm.getHeight();
        float bmWidth = bm.getWidth();

        float widthScale = 0.0f;
        float heightScale = 0.0f;
        float widthMargin = 0.0f;
        float heightMargin = 0.0f;

        // The branch is chosen by the source's orientation, not the target's. A landscape source
        // fills the target height, and a portrait or square source fills the target width.
        // Example: 400x200 into 100x100 scales by 0.5 to 200x100, so the margin is (100 - 200) / 2
        // = -50 and 50 px is cut from each side. If the other axis comes out shorter than the
        // target, the positive margin leaves transparent bands.
        if (bmWidth > bmHeight) {
            heightScale = newHeight / bmHeight;
            widthScale = heightScale;
            widthMargin = (newWidth - (bmWidth * widthScale)) / 2;
        } else {
            widthScale = newWidth / bmWidth;
            heightScale = widthScale;
            heightMargin = (newHeight - (bmHeight * heightScale)) / 2;
        }

        Matrix matrix = new Matrix();
        // postTranslate followed by preScale applies the scale first and the shift second, so the
        // margins stay in destination pixels and are not scaled.
        matrix.postTranslate(widthMargin, heightMargin);
        matrix.preScale(widthScale, heightScale);
        Paint paint = new Paint();
        // Filtering is off, so pixels are sampled nearest-neighbour rather than smoothed.
        paint.setFilterBitmap(false);
        canvas.drawBitmap(bm, matrix, paint);

        return dstbmp;
    }

    /**
     * Scale the bitmap to the given width and height.
     */
    public static Bitmap scale(Bitmap bitmap, double width, double height) {

        // Each factor is target size divided by current size; 200x100 to 100x100 gives 0.5 and
        // 1.0. createBitmap applies the factors with filtering on.
        float bmWidth = bitmap.getWidth();
        float bmHeight = bitmap.getHeight();
        float scaleWidth = ((float) width) / bmWidth;
        float scaleHeight = ((float) height) / bmHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, (int) bmWidth, (int) bmHeight,
                matrix, true);
    }

    /**
     * The factors are used as given, so 2f on both axes doubles each side.
     */
    public static Bitmap scale(Bitmap bitmap, float scaleWidth, float scaleHeight) {
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
    }

    public static Bitmap addTextCentered(Context context, Bitmap source, String text) {
        // Draws onto the source in place, so the source must be mutable.
        Canvas canvas = new Canvas(source);

        // Setup text color
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        textPaint.setTextSize(24);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);

        // Setup text stroke
        Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(ContextCompat.getColor(context, R.color.black_secondary));
        strokePaint.setStrokeWidth(2); // change it to have more or less thickness
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        strokePaint.setTextSize(24);
        strokePaint.setTextAlign(Paint.Align.CENTER);
        strokePaint.setFakeBoldText(true);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        // Draw text and stroke
        canvas.drawText(text, source.getWidth() / 2, source.getHeight() - 16, strokePaint);
        canvas.drawText(text, source.getWidth() / 2, source.getHeight() - 16, textPaint);
        return source;
    }

    /**
     * Decode and sample down bitmap from a file to the requested width and
     * height.
     *
     * @param pathName   The full path name for the file to decode
     * @param reqWidth  The requested width of the resulting bitmap
     * @param reqHeight The requested height of the resulting bitmap
     * @return A bitmap sampled down from the original with the same aspect
     * ratio and dimensions that are equal to or greater than the
     * requested width and height
     */
    public static Bitmap decodeSampledBitmap(String pathName, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels;
        // calculateInSampleSize reads those fields.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        Log.d("FileUtils", "sample size " + options.inSampleSize);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * Missing parent directories are created first. Any failure is printed and swallowed, so the
     * caller gets no signal. PNG is lossless, so the quality value of 90 does not affect the
     * output.
     */
    public static void saveBitmap2File(Bitmap bitmap, File file) {
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (out != null) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally so it is released whether or not compress or flush
            // threw.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
