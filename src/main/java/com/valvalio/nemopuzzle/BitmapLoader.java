/*
 * Static helpers that load images from content URIs, file paths or network URLs as Android bitmaps
 * sized for a requested width and height. Loading decodes twice: a bounds-only pass fills
 * BitmapFactory.Options, calculateSampleSize turns those bounds into a subsampling factor, and a
 * second pass decodes the pixels. URI images are then rotated by the MediaStore orientation that
 * getOrientation reads. Other helpers check for and pick random MediaStore images, and
 * downloadBitmapAsync runs downloadBitmap on a BitmapDownloadThread that reports through
 * BitmapCallback. On bad arguments or failure most helpers log and return null, zero or a
 * zero-filled array.
 */
package com.valvalio.nemopuzzle;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;

public class BitmapLoader {
    /**
     * Log tag that BitmapDownloadThread also uses.
     */
    static final String TAG = BitmapLoader.class.getName();

    /**
     * Picks the inSampleSize from options already filled by a bounds-only decode, and returns 1 on
     * bad input. The pair of sides it compares depends on whether the image and the request are
     * each portrait or landscape. Example: a 3000x2000 image for an 800x600 request takes the last
     * branch, so max(3000/600, 2000/800) = max(5, 2) = 5, which the odd rule below lowers to 4.
     */
    private static int calculateSampleSize(final BitmapFactory.Options options, final int reqw, final int reqh) {
        int sampleSize = 1;
        if ((null == options) || (reqw <= 0) || (reqh <= 0)) {
            Logger.warn(TAG, "Calculate sample size failed. Illegal argument " + reqw + "," + reqh + "," + options);
        } else {
            final int imgw = options.outWidth;
            final int imgh = options.outHeight;
            // Portrait image (width < height): a landscape or square request is compared side for
            // side, and a portrait request with its sides swapped.
            if (imgw < imgh) {
                if (reqw >= reqh) {
                    sampleSize = Math.max((imgw / reqw), (imgh / reqh));
                } else {
                    sampleSize = Math.max((imgw / reqh), (imgh / reqw));
                }
            } else if (reqw < reqh) {
                sampleSize = Math.max((imgw / reqw), (imgh / reqh));
            } else {
                sampleSize = Math.max((imgw / reqh), (imgh / reqw));
            }
            // Integer division truncates, so an image smaller than the request on both compared
            // sides gives 0 here.
            Logger.verbose(TAG, "Calculate sample size " + sampleSize);
            // 0 and 1 become 1, an odd value above 1 drops to the even number below it (5 to 4, 3
            // to 2), and even values stay.
            if ((sampleSize > 0) && (sampleSize <= 1)) {
                sampleSize = 1;
            } else if ((sampleSize > 1) && ((sampleSize % 2) == 1)) {
                sampleSize--;
            } else if (sampleSize == 0) {
                sampleSize = 1;
            }
            Logger.verbose(TAG, "Calculate sample size " + imgw + ", " + imgh + ", " + reqw + ", " + reqh + ", " + sampleSize);
        }
        return sampleSize;
    }

    /**
     * Decodes a content URI into a bitmap subsampled toward reqw x reqh and rotated by its
     * MediaStore orientation. It returns null on bad arguments, an unreadable stream or a failed
     * decode. Subsampling only works in whole steps, so the result can still be larger than
     * requested.
     */
    protected static Bitmap loadBitmapFromUri(final Context context, final Uri uri, final int reqw, final int reqh) {
        Bitmap bitmap = null;
        if ((null == context) || (reqw <= 0) || (reqh <= 0) || (null == uri)) {
            Logger.warn(TAG, "Load uri image failed. Illegal argument " + reqw + ", " + reqh + ", " + uri + ", " + context);
        } else {
            InputStream istr = null;
            try {
                // The first decode only fills outWidth and outHeight and uses up the stream, which
                // is why a fresh stream is opened for the pixel decode.
                istr = context.getContentResolver().openInputStream(uri);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(istr, null, options);
                istr.close();
                options.inJustDecodeBounds = false;
                options.inSampleSize = calculateSampleSize(options, reqw, reqh);
                istr = context.getContentResolver().openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(istr, null, options);
                Logger.verbose(TAG, "Load uri image " + options.inSampleSize + ", " + options.outWidth + ", " + options.outHeight + ", " + reqw + ", " + reqh);
            } catch (Exception e1) {
                Logger.warn(TAG, "Load uri image failed. e1=" + e1);
                e1.printStackTrace();
            } finally {
                try {
                    if (null != istr) {
                        istr.close();
                    }
                } catch (Exception e2) {
                    Logger.warn(TAG, "Load uri image failed. e2=" + e2);
                    e2.printStackTrace();
                }
            }
            if (null == bitmap) {
                Logger.warn(TAG, "Load uri image decode failed");
            } else {
                // Orientation is read only after a successful decode. A non-zero value replaces
                // the bitmap with a rotated copy and recycles the original, so the caller gets
                // only the rotated one.
                int rotation = getOrientation(context, uri);
                if (0 != rotation) {
                    Matrix matrix = new Matrix();
                    matrix.setRotate((float)rotation);
                    Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    bitmap.recycle();
                    bitmap = rotated;
                    Logger.debug(TAG, "Load uri image OK. " + rotation + ", " + bitmap.getWidth() + ", " + bitmap.getHeight());
                } else {
                    Logger.debug(TAG, "Load uri image OK. " + bitmap.getWidth() + ", " + bitmap.getHeight());
                }
            }
        }
        return bitmap;
    }

    /**
     * Does the same two-pass subsampled decode as loadBitmapFromUri, but from a file path and
     * without orientation correction. Returns null on bad arguments or a failed decode.
     */
    protected static Bitmap loadBitmapFromFile(final Context context, final String filepath, final int reqw, final int reqh) {
        Bitmap bitmap = null;
        if ((null == context) || (reqw <= 0) || (reqh <= 0) || (null == filepath)) {
            Logger.warn(TAG, "Load storage image failed. Illegal argument " + reqw + ", " + reqh + ", " + filepath + ", " + context);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filepath, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = calculateSampleSize(options, reqw, reqh);
            bitmap = BitmapFactory.decodeFile(filepath, options);
            if (null == bitmap) {
                Logger.warn(TAG, "Load storage image decode failed " + filepath);
            }
        }
        return bitmap;
    }

    /**
     * Stretches a bitmap to exactly reqw x reqh with separate x and y factors, so the aspect ratio
     * is not kept. Example: 400x300 to 200x300 gives scalew 0.5 and scaleh 1.0. Returns null on
     * bad arguments. Otherwise the input is recycled whenever a different bitmap comes back, so
     * callers must not use it afterwards.
     */
    protected static Bitmap scaleBitmap(final Bitmap bitmap, final int reqw, final int reqh) {
        Bitmap scaledbm = null;
        if ((null == bitmap) || (reqw <= 0) || (reqh <= 0)) {
            Logger.warn(TAG, "Scale bitmap failed. Illegal argument " + bitmap + ", " + reqw + ", " + reqh);
        } else {
            int bitmapw = bitmap.getWidth();
            int bitmaph = bitmap.getHeight();
            float scalew = ((float)reqw) / ((float)bitmapw);
            float scaleh = ((float)reqh) / ((float)bitmaph);
            Matrix matrix = new Matrix();
            matrix.postScale(scalew, scaleh);
            Logger.info(TAG, "Scale bitmap " + bitmapw + ", " + bitmaph + ", " + reqw + ", "  + reqh + ", " + scalew + ", " + scaleh + ", " + bitmap);
            scaledbm = Bitmap.createBitmap(bitmap, 0, 0, bitmapw, bitmaph, matrix, true);
            Logger.info(TAG, "Scaled bitmap OK. " + scaledbm.getWidth() + ", " + scaledbm.getHeight() + ", " + scaledbm);
            // createBitmap can return the source itself when nothing changes, and recycling it
            // then would free the result too.
            if (!bitmap.equals(scaledbm)) {
                Logger.info(TAG, "Scale done, free " + bitmap);
                bitmap.recycle();
            } else {
                Logger.info(TAG, "Scale done, not free " + bitmap);
            }
        }
        return scaledbm;
    }

    /**
     * Fetches a URL over a blocking URLConnection and decodes the response body. Returns null for
     * a null URL or on any exception. It runs off the main thread when reached through
     * downloadBitmapAsync.
     */
    protected static Bitmap downloadBitmap(final String url) {
        Bitmap bitmap = null;
        Logger.verbose(TAG, "Get bitmap " + url);
        if (null != url) {
            InputStream istr = null;
            BufferedInputStream bistr = null;
            try {
                URLConnection connection = (new URL(url)).openConnection();
                connection.connect();
                istr = connection.getInputStream();
                bistr = new BufferedInputStream(istr);
                // The decoder reads through FullSkipInputStream, whose skip keeps going until the
                // requested count has been passed over or the stream ends.
                bitmap = BitmapFactory.decodeStream(new FullSkipInputStream(istr));
                bistr.close();
                bistr = null;
                istr.close();
            } catch (Exception ex) {
                Logger.warn(TAG, "Get bitmap failed. e=" + ex);
                ex.printStackTrace();
            } finally {
                try {
                    if (null != bistr) {
                        bistr.close();
                    }
                } catch (Exception e) {
                    Logger.warn(TAG, "Get bitmap failed. e1=" + e);
                    e.printStackTrace();
                }
                try {
                    if (null != istr) {
                        istr.close();
                    }
                } catch (Exception e) {
                    Logger.warn(TAG, "Get bitmap failed. e2=" + e);
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Returns the content URI of a random row in a MediaStore image table, built by appending that
     * row's _ID to the table URI. Returns null for a null context, an empty or missing table, or
     * any exception.
     */
    protected static Uri getRandomImageUri(final Context context) {
        Uri retUri = null;
        String column = MediaStore.Images.ImageColumns._ID;
        String[] projection = { column };
        Cursor cursor = null;
        if (null == context) {
            Logger.warn(TAG, "Get random image fail. Illegal argument " + context);
        } else {
            try {
                // The internal table is the default; the external one can replace it only when
                // external storage is mounted, read-only included.
                Uri mediaStoreUri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
                if (isExternalStorageAvailable()) {
                    boolean externalstore = (0 == new Random().nextInt(1));
                    if (externalstore) {
                        mediaStoreUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    }
                }
                // Only _ID is fetched, ordered by _ID, so column 0 of the chosen row is the image
                // id.
                cursor = MediaStore.Images.Media.query(context.getContentResolver(), mediaStoreUri, projection, null, MediaStore.Images.ImageColumns._ID);
                if ((null == cursor) || (cursor.getCount() <= 0)) {
                    Logger.warn(TAG, "Get random image fail. No content in media store.");
                } else {
                    Logger.debug(TAG, "Get random image " + cursor.getCount() + ", " + mediaStoreUri);
                    Random random = new Random();
                    int imgpos = random.nextInt(cursor.getCount());
                    Logger.verbose(TAG, "Get random image pos " + imgpos);
                    if (!cursor.moveToPosition(imgpos)) {
                        Logger.warn(TAG, "Get random image move failed!");
                    }
                    // For example, id 42 gives the table URI followed by /42.
                    Uri imgUri = Uri.withAppendedPath(mediaStoreUri, cursor.getString(0));
                    retUri = imgUri;
                    Logger.info(TAG, "Get random image " + imgUri);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
        }
        return retUri;
    }

    /**
     * A null or blank URL is rejected at once with onBitmapLoaded(false, null) on the caller's
     * thread. Any other URL is handled by a new BitmapDownloadThread, and its callback arrives
     * later on that worker thread.
     */
    static void downloadBitmapAsync(final String url, final BitmapCallback listener) {
        if ((null == url) || url.trim().equals("")) {
            Logger.warn(TAG, "Async download failed! Illegal argument " + url);
            if (null != listener) {
                listener.onBitmapLoaded(false, null);
            }
        } else {
            (new BitmapDownloadThread(url, listener)).start();
        }
    }

    /**
     * Reads an image's size from a content URI without decoding pixels and returns it as {width,
     * height}, or {0, 0} on bad arguments. A non-zero MediaStore orientation swaps the two values.
     */
    protected static int[] getUriImageSize(final Context context, final Uri uri) {
        int imgw = 0;
        int imgh = 0;
        if ((null == context) || (null == uri)) {
            Logger.warn(TAG, "Get uri image size failed. Illegal argument " + ", " + uri + ", " + context);
        } else {
            InputStream istr = null;
            BitmapFactory.Options options = null;
            try {
                istr = context.getContentResolver().openInputStream(uri);
                options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(istr, null, options);
                istr.close();
                options.inJustDecodeBounds = false;
                imgw = options.outWidth;
                imgh = options.outHeight;
            } catch (Exception e1) {
                Logger.warn(TAG, "Get uri image size failed. e1=" + e1);
                e1.printStackTrace();
            } finally {
                try {
                    if (null != istr) {
                        istr.close();
                    }
                } catch (Exception e2) {
                    Logger.warn(TAG, "Get uri image size failed. e2=" + e2);
                    e2.printStackTrace();
                }
            }
            // Orientation is still checked after a failed read; swapping two zeros then changes
            // nothing.
            int rotation = getOrientation(context, uri);
            if (0 != rotation) {
                int swap = imgw;
                imgw = imgh;
                imgh = swap;
            }
        }
        int[] retval = new int[2];
        retval[0] = imgw;
        retval[1] = imgh;
        return retval;
    }

    /**
     * File version of getUriImageSize: returns {width, height} from a bounds-only decode, with no
     * orientation swap, and {0, 0} on bad arguments.
     */
    protected static int[] getFileImageSize(final Context context, final String filepath) {
        int imgw = 0;
        int imgh = 0;
        if ((null == context) || (null == filepath)) {
            Logger.warn(TAG, "Get storage image size failed. Illegal argument " + filepath + ", " + context);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filepath, options);
            imgw = options.outWidth;
            imgh = options.outHeight;
        }
        int[] retval = new int[2];
        retval[0] = imgw;
        retval[1] = imgh;
        return retval;
    }

    /**
     * Gives offsets that centre an image of (width / scalefactor) x (height / scalefactor) inside
     * a cropw x croph area. An axis where the image is not smaller than the area gets 0, as do bad
     * arguments. Example: a 200x100 bitmap with scalefactor 2 is 100x50, so in a 150x80 area it
     * starts at ((150 - 100) / 2, (80 - 50) / 2) = (25, 15).
     */
    protected static int[] calculateStartCoordinates(final Bitmap bitmap, final int cropw, final int croph, final float scalefactor) {
        int startx = 0;
        int starty = 0;
        if ((null == bitmap) || (cropw <= 0) || (croph <= 0) || (scalefactor <= 0)) {
            Logger.warn(TAG, "Calculate start coordinates fail. Illegal argument " + cropw + ", " + croph + ", " + bitmap + ", " + scalefactor);
        } else {
            float realw = (float)(bitmap.getWidth()) / scalefactor;
            float realh = (float)(bitmap.getHeight()) / scalefactor;
            if (cropw > realw) {
                // The scaled size is truncated to an int and the gap halved in integer arithmetic,
                // so an odd gap rounds down.
                startx = (int)Math.floor((cropw - ((int)realw)) / 2);
            }
            if (croph > realh) {
                starty = (int)Math.floor((croph - ((int)realh)) / 2);
            }
        }
        int[] retval = new int[2];
        retval[0] = startx;
        retval[1] = starty;
        return retval;
    }

    /**
     * Returns the factor to divide the bitmap by so it fits inside cropw x croph, which is the
     * larger of the two side ratios. For example, 800x600 into 400x200 gives max(2, 3) = 3.
     * Returns 0 on bad arguments, which calculateStartCoordinates rejects as a scale factor.
     */
    protected static float calculateScaledRatio(final Bitmap bitmap, final int cropw, final int croph) {
        float ratio = 0.0f;
        if ((null == bitmap) || (cropw <= 0) || (croph <= 0)) {
            Logger.warn(TAG, "Calculate scaled ratio fail. Illegal argument " + cropw + ", " + croph + ", " + bitmap);
        } else {
            float imgw = (float)(bitmap.getWidth());
            float imgh = (float)(bitmap.getHeight());
            ratio = Math.max((((float) imgw) / ((float)cropw)), (((float)imgh) / ((float)croph)));
        }
        return ratio;
    }

    /**
     * Reads the MediaStore orientation column for a URI, in degrees. Gives 0 for null arguments,
     * no row, a null value or an exception.
     */
    private static int getOrientation(final Context context, final Uri photoUri) {
        int orientation = 0;
        String[] projection = {MediaStore.Images.ImageColumns.ORIENTATION};
        if ((null == context) || (null == photoUri)) {
            Logger.warn(TAG, "Get orientation failed. Illegal argument " + context + "," + photoUri);
        } else {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(photoUri, projection, null, null, null);
                if (cursor != null) {
                    int column_index = cursor.getColumnIndex(projection[0]);
                    if (cursor.moveToFirst()) {
                        if (!cursor.isNull(column_index)) {
                            orientation = cursor.getInt(column_index);
                        }
                        Logger.info(TAG, "Get orientation " + column_index + ", " + orientation);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The close sits after the catch, so it also runs when reading the row throws.
            if (null != cursor) {
                cursor.close();
            }
        }
        return orientation;
    }

    /**
     * True when external storage is mounted, read-only included (that case is only logged); any
     * other state logs and gives false.
     */
    private static boolean isExternalStorageAvailable() {
        boolean available = false;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(state) ||
            Environment.MEDIA_MOUNTED_READ_ONLY.equalsIgnoreCase(state)) {
            available = true;
            if (Environment.MEDIA_MOUNTED_READ_ONLY.equalsIgnoreCase(state)) {
                Logger.warn(TAG, "SD Card is mounted but Read only!");
            }
        } else {
            Logger.warn(TAG, "No SD card " + state);
        }
        return available;
    }

    /**
     * True when the internal or the external MediaStore image table has at least one row. Each
     * table is queried in its own try, so an empty or failing query does not stop the other one.
     * The external URI stays null unless isExternalStorageAvailable reports storage.
     */
    protected static boolean hasStoredImage(final Context context) {
        boolean hasimage = false;
        Uri externalstore = null;
        Uri internalstore = null;
        String column = MediaStore.Images.ImageColumns._ID;
        String[] projection = { column };
        Cursor cursor = null;
        Cursor cursor2 = null;
        if (null == context) {
            Logger.warn(TAG, "Storage has image failed. Illegal argument " + context);
        } else {
            if (isExternalStorageAvailable()) {
                externalstore = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                internalstore = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
            } else {
                internalstore = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
            }
            boolean internalHas = false;
            boolean externalHas = false;
            try {
                cursor2 = MediaStore.Images.Media.query(context.getContentResolver(), internalstore, projection, null, MediaStore.Images.ImageColumns._ID);
                if ((null != cursor2) && (cursor2.getCount() > 0)) {
                    Logger.debug(TAG, "Storage has image in " + cursor2.getCount() + ", " + internalstore);
                    internalHas = true;
                } else {
                    Logger.warn(TAG, "Storage has image failed. Internal No Content");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (null != cursor2) {
                    cursor2.close();
                }
            }
            try {
                cursor = MediaStore.Images.Media.query(context.getContentResolver(), externalstore, projection, null, MediaStore.Images.ImageColumns._ID);
                if ((null != cursor) && (cursor.getCount() > 0)) {
                    Logger.debug(TAG, "Storage has image ex " + cursor.getCount() + ", " + externalstore);
                    externalHas = true;
                } else {
                    Logger.warn(TAG, "Storage has image failed. External No Content");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
            Logger.debug(TAG, "Storage has image " + internalHas + ", " + externalHas);
            if (internalHas || externalHas) {
                hasimage = true;
            }
        }
        return hasimage;
    }
}
