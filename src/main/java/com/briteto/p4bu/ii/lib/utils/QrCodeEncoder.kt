package com.briteto.p4bu.ii.lib.utils

import android.graphics.Bitmap
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

/** QR codes drawn into bitmaps, over zxing. */
object QrCodeEncoder {
    @JvmStatic
    fun encode(
        content: String, width: Int, height: Int, charset: String, errorCorrection: String,
        margin: String, colorOn: Int, colorOff: Int
    ): Bitmap {
        val hints = mapOf(
            EncodeHintType.CHARACTER_SET to charset,
            EncodeHintType.ERROR_CORRECTION to errorCorrection,
            EncodeHintType.MARGIN to margin
        )
        // The matrix is read at exactly width by height, and the margin is passed as text in the
        // hints.
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints)
        // Pixels are in row-major order: pixel i is column i % width, row i / width. For example,
        // width 200 and i 450 give column 50, row 2.
        val pixels = IntArray(width * height) { i -> if (matrix.get(i % width, i / width)) colorOn else colorOff }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }
}
