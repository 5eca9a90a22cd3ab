/*
 * Converts any Drawable to a Bitmap, returning a BitmapDrawable's own bitmap and otherwise drawing
 * into a new ARGB_8888 bitmap.
 */
package com.eldanex.commons.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

fun Drawable.toBitmap(): Bitmap {
    if (this is BitmapDrawable) {
        return bitmap
    }

    // Drawables without an intrinsic size are rendered into a 1px bitmap
    val bitmap = Bitmap.createBitmap(
        if (intrinsicWidth > 0) intrinsicWidth else 1,
        if (intrinsicHeight > 0) intrinsicHeight else 1,
        Bitmap.Config.ARGB_8888
    )
    val canvas = Canvas(bitmap)
    // Bounds must match the canvas, or draw would use the drawable's current bounds, which may be
    // empty.
    this.setBounds(0, 0, canvas.width, canvas.height)
    this.draw(canvas)

    return bitmap
}
