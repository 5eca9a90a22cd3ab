/*
 * Builds styled text by wrapping one or more CharSequence pieces in a single Android span. Each
 * public styling method creates one span object and hands it to apply(). apply() concatenates the
 * pieces into a SpannableStringBuilder, attaching the span before appending and stretching it over
 * the full result afterwards. The nested ReplacementSpan classes draw a bitmap or a rounded
 * rectangle behind their text, and URLSpanNoUnderline renders links without an underline.
 */
package com.eldanex.commons.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ReplacementSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;

import com.eldanex.commons.R;

import timber.log.Timber;

/**
 * {@link android.text.Spanned} 样式工具类
 */

public class TextUtil {

    private TextUtil() {
    }

    //--- 基本工具------------------------------------------------------------------------------------
    private static CharSequence apply(CharSequence[] text, Object... spans) {
        // An empty varargs call returns a plain empty String, not a Spannable. Otherwise the
        // result is one builder with the span covering all appended text. For example, bold("ab",
        // "cd") gives "abcd" with one StyleSpan over 0..4.
        if (text.length == 0) {
            return "";
        }
        final SpannableStringBuilder builder = new SpannableStringBuilder();
        // Attach the span at 0..0 before appending. closeTags then re-sets the same object, which
        // moves it rather than adding a duplicate.
        openTags(builder, spans);
        for (CharSequence item : text) {
            builder.append(item);
        }
        // Items that are all empty leave a length of 0, so closeTags removes the span and an empty
        // builder is returned.
        closeTags(builder, spans);
        return builder;
    }

    /**
     * Zero-width point spans act as open markers while the text is still empty.
     */
    private static void openTags(Spannable text, Object[] spans) {
        for (Object span : spans) {
            text.setSpan(span, 0, 0, Spannable.SPAN_MARK_MARK);
        }
    }

    /**
     * Re-setting a span that is already attached moves it to 0..len. Exclusive on both ends means
     * text typed later at either edge is not styled.
     */
    private static void closeTags(Spannable text, Object[] spans) {
        int len = text.length();
        for (Object span : spans) {
            if (len > 0) {
                text.setSpan(span, 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // A zero-length text cannot hold a meaningful range, so the marker is dropped.
                text.removeSpan(span);
            }
        }
    }

    //--- Span统一处理-----------------------------------------------------------------------------------------------
    /*****
     * 粗体处理
     * @param text
     * @return
     */
    public static CharSequence bold(CharSequence... text) {
        return apply(text, new StyleSpan(Typeface.BOLD));
    }

    /*****
     * 斜体处理
     * @param text
     * @return
     */
    public static CharSequence italic(CharSequence... text) {
        return apply(text, new StyleSpan(Typeface.ITALIC));

    }

    /**
     * 设置颜色
     *
     * @param color
     * @param text
     */
    public static CharSequence color(int color, CharSequence... text) {
        return apply(text, new ForegroundColorSpan(color));
    }

    /**
     * 设置背景颜色
     * @param color
     * @param text
     * @return
     */
    public static CharSequence colorBg(int color, CharSequence... text) {
        return apply(text, new BackgroundColorSpan(color));
    }

    /**
     * 修改大小
     *
     * @param mult 比例
     * @param text
     */
    public static CharSequence changeSize(float mult, CharSequence... text) {
        return apply(text, new RelativeSizeSpan(mult));
    }

    /**
     * 插入图片
     * @param context
     * @param drawableId
     * @param text
     * @return
     */
    public static CharSequence insertImage(Context context, int drawableId, CharSequence... text) {
        // The bitmap is decoded on every call, and each returned text gets its own ImageSpan.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);
        return apply(text, new ImageSpan(context, bitmap));
    }

    /**
     * 添加圆角
     * @param context
     * @param backgroundColor
     * @param textColor
     * @param text
     * @return
     */
    public static CharSequence addRoundedBackground(Context context, int backgroundColor, int textColor, CharSequence... text) {
        return apply(text, new RoundedBgSpan(context, backgroundColor, textColor));
    }

    public static CharSequence addImgBackground(Bitmap backgroundBitmap, int textColor, CharSequence... text) {
        return apply(text, new ImgBgSpan(backgroundBitmap, textColor));
    }

    /*****
     * concat string
     *
     * @param text
     */
    public static CharSequence concat(CharSequence... text) {
        // Unlike apply() this adds no span, and it returns an empty builder rather than "" when no
        // pieces are given. Spans already on Spanned pieces are kept by append.
        final SpannableStringBuilder builder = new SpannableStringBuilder();
        for (CharSequence item : text) {
            builder.append(item);
        }
        return builder;
    }

    /**
     * 背景图片Span
     */
    public static class ImgBgSpan extends ReplacementSpan {

        /**
         * Stretched over the text's box on every draw. A null bitmap in the constructor is
         * replaced by a 1x1 transparent one, so draw never gets null.
         */
        private Bitmap mBgBitmap;
        private RectF mRect = new RectF();
        private int mTextColor = 0;

        public ImgBgSpan(Bitmap backgroundBitmap, int textColor) {
            Timber.d("bitmap %s", backgroundBitmap);
            if (backgroundBitmap != null) {
                mBgBitmap = backgroundBitmap;
            } else {
                mBgBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            }
            mTextColor = textColor;
        }

        /**
         * Reserves exactly the text width. fm is left untouched, so the line height does not
         * change.
         */
        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            return Math.round(paint.measureText(text, start, end));
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            // The rectangle spans the line's top to bottom and the measured text width. With a
            // null source rect the whole bitmap is scaled into it.
            mRect.set((int) x, top, (int) (x + paint.measureText(text, start, end)), bottom);
            canvas.drawBitmap(mBgBitmap, null, mRect, paint);
            // Changes the shared paint's colour, so drawText uses the span's text colour instead
            // of the TextView's.
            paint.setColor(mTextColor);
            canvas.drawText(text, start, end, x, y, paint);
        }
    }

    public static class RoundedBgSpan extends ReplacementSpan {

        /**
         * Kept only to read dimension resources, and only in the constructor.
         */
        private final Context mContext;
        private int mPadding;
        /**
         * Defaults are overwritten by the constructor from resources.
         */
        private int mRadius = 8;//圆角
        private int mBackgroundColor = 0;//背景颜色
        private int mTextColor = 0;
        private RectF mRect = new RectF();

        public RoundedBgSpan(Context context, int backgroundColor, int textColor) {
            mContext = context;
            mPadding = mContext.getResources().getDimensionPixelSize(R.dimen.spacing_micro);
            mRadius = mContext.getResources().getDimensionPixelSize(R.dimen.corner_small);
            mBackgroundColor = backgroundColor;
            mTextColor = textColor;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // Adds the padding once to the width. For example, text measuring 40.4 px with padding
            // 6 reserves round(46.4) = 46 px.
            return Math.round(paint.measureText(text, start, end) + mPadding);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            // The background matches getSize's width and spans the line's top to bottom.
            mRect.set(x, top, x + measureText(paint, text, start, end) + mPadding, bottom);
            paint.setColor(mBackgroundColor);
            canvas.drawRoundRect(mRect, mRadius, mRadius, paint);
            paint.setColor(mTextColor);
            // Integer division centres the text. Padding 6 shifts it by 3, while padding 5 shifts
            // it by 2, leaving the extra pixel on the right.
            canvas.drawText(text, start, end, x + mPadding / 2, y, paint);
        }

        private float measureText(Paint paint, CharSequence text, int start, int end) {
            return paint.measureText(text, start, end);
        }
    }

    /**
     * 去除默认下划线
     */
    public static class URLSpanNoUnderline extends URLSpan {

        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The super call still applies the link colour; only the underline is turned off
            // afterwards.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }
}
