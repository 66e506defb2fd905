/*
 * Shrinks an image file so neither side exceeds 1280 pixels, turns it upright from its EXIF
 * orientation and saves it as a JPEG at a new app path, all as an AsyncTask off the main thread.
 * doInBackground treats the first parameter as the path and passes it through the overridable
 * resizeInBackground to resizeImage. resizeImage reads the bounds, gets a sample size from
 * calculateInSampleSize, decodes, scales, rotates and writes. Any failure returns the original
 * path.
 */
package com.veldelia.helpers

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.media.ExifInterface
import android.os.AsyncTask
import com.veldelia.WhoWinkApp
import java.io.FileOutputStream

open class ScaleImageTask() : AsyncTask<Any, Any, Any>(){

    private val maxWidth  = 1280.toFloat()
    private val maxHeight = 1280.toFloat()
    private val suffix = "_pre"


    public override fun doInBackground(vararg params: Any?): Any {
        return resizeInBackground(params[0] as String)
    }

    protected open fun resizeInBackground(vararg strings:String):String {
        val path = strings[0]
        return resizeImage(path)
    }

    private fun resizeImage(path:String): String {

        val options = BitmapFactory.Options()
        // This pass fills outWidth and outHeight without loading pixels, so the target and sample
        // sizes can be worked out first.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        var actualHeight = options.outHeight
        var actualWidth = options.outWidth
        var imgRatio = actualWidth.toFloat() / actualHeight.toFloat()
        var maxRatio = (maxHeight / maxWidth)

        // Sets the longer side to 1280 and keeps the aspect ratio; for example 4000x3000 gives
        // imgRatio 1.33, takes the second branch and becomes 1280x960. Images already within 1280
        // keep their size.
        if (actualHeight > maxWidth || actualWidth > maxHeight) {
            if (imgRatio < maxRatio) {
                imgRatio = (maxWidth / actualHeight)
                actualWidth = (imgRatio * actualWidth).toInt()
                actualHeight = (maxWidth).toInt()
            } else if (imgRatio > maxRatio) {
                imgRatio = (maxHeight / actualWidth)
                actualHeight = (imgRatio * actualHeight).toInt()
                actualWidth = (maxHeight).toInt()
            } else {
                actualHeight = (maxWidth).toInt()
                actualWidth = (maxHeight).toInt()
            }
        }

        // For 4000x3000 with a 1280x960 target this gives 3, so the decode yields about 1333x1000
        // rather than the full image.
        options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight)
        options.inJustDecodeBounds = false
        options.inDither = false
        options.inPurgeable = true
        options.inInputShareable = true
        options.inTempStorage = ByteArray(16 * 1024)
        var bmp:Bitmap?

        try {
            bmp = BitmapFactory.decodeFile(path, options)

            var scaledBitmap: Bitmap?
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.RGB_565)

            // After the full decode, outWidth and outHeight hold the sampled bitmap's size, so
            // these ratios do the rest of the scaling, about 0.96 in the example.
            val ratioX = actualWidth / options.outWidth.toFloat()
            val ratioY = actualHeight / options.outHeight.toFloat()
            val middleX = actualWidth/ 2.0f
            val middleY = actualHeight / 2.0f

            val scaleMatrix = Matrix()
            scaleMatrix.setScale(ratioX, ratioY, middleX, middleY)

            val canvas = Canvas(scaledBitmap)
            canvas.setMatrix(scaleMatrix)
            // The bitmap is drawn centred on the target and the matrix scales it about that
            // centre, so it fills the target; a null decode throws here and falls to the outer
            // catch.
            canvas.drawBitmap(bmp, middleX - bmp!!.width / 2, middleY - bmp.height / 2, Paint(Paint.FILTER_BITMAP_FLAG))
            bmp.recycle()
            val exif: ExifInterface
            val rotation = Matrix()
            try {
                exif = ExifInterface(path)
                // A missing tag reads as 0 and falls to the else branch, which leaves rotation as
                // identity.
                val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)
                when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> rotation.postRotate(90f)
                    ExifInterface.ORIENTATION_ROTATE_180 -> rotation.postRotate(180f)
                    ExifInterface.ORIENTATION_ROTATE_270 -> rotation.postRotate(270f)
                    else -> {
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Applies the EXIF rotation as a new filtered bitmap; at 90 or 270 degrees width and
            // height swap.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap!!, 0, 0, scaledBitmap.width, scaledBitmap.height, rotation, true)
            val newPath = AppUtils.getImagePath(WhoWinkApp.getAppContext(), "${suffix}PROFILE")
            val out = FileOutputStream(newPath)
            scaledBitmap!!.compress(Bitmap.CompressFormat.JPEG, 80, out)
            out.close()
            return newPath
        } catch (exception: Exception) {
            exception.printStackTrace()
            return path
        }
    }

    /**
     * Takes the smaller of the rounded height and width ratios, then raises it until the sampled
     * pixel count is at most twice the requested area; an image that already fits gives 1.
     */
    private fun calculateInSampleSize( options:BitmapFactory.Options, reqWidth:Int, reqHeight:Int):Int {
        // Raw height and width of image
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            val heightRatio = Math.round(height.toFloat() / reqHeight.toFloat())
            val widthRatio = Math.round(width.toFloat() / reqWidth.toFloat())

            // Choose the smallest ratio as inSampleSize value
            inSampleSize = if (heightRatio < widthRatio) heightRatio else widthRatio
        }

        // This offers some additional logic in case the image has a strange
        // aspect ratio. For example, a panorama may have a much larger
        // width than height. In these cases the total pixels might still
        // end up being too large to fit into the memory allocation.
        val totalPixels = (width * height).toFloat()

        // Anything more than 2x the requested pixels we'll sample down further
        val totalReqPixelsCap = (reqWidth * reqHeight * 2).toFloat()

        // Example: 12,000,000 pixels at factor 3 give about 1,333,333, below the 2,457,600 cap, so
        // the loop never runs.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++
        }

        return inSampleSize
    }

}
