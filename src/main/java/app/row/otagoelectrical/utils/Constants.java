package app.row.otagoelectrical.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;

import app.row.otagoelectrical.database.DatabaseManage;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Random;

/**
 * Static helpers for time stamps, ids, validation, photos and dates.
 */
public class Constants {

    /**
     * Longest side, in pixels, that a picked photo is scaled down to (by powers of two).
     */
    private static final int MAX_IMAGE_SIDE = 1024;

    /**
     * One generator shared by both id makers.
     */
    private static final Random RANDOM = new Random();

    /**
     * Milliseconds since the epoch, as the server expects.
     */
    public static long getTimeStamp() {
        return System.currentTimeMillis();
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isValidEmail(String email) {
        // Null and empty text are rejected before the pattern, which cannot match null.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * A new local note id, or null when it is already taken (callers then try again).
     */
    public static String randomId(Context context) {
        String id = newLocalId(context);
        return new DatabaseManage(context).checkIdExists(id) ? null : id;
    }

    /**
     * A new local photo id, or null when it is already taken (callers then try again).
     */
    public static String randomIdImage(Context context) {
        String id = newLocalId(context);
        return new DatabaseManage(context).checkImageIdExists(id) ? null : id;
    }

    private static String newLocalId(Context context) {
        String prefix = new SharedPreferenceHelper(context).getString(SharedPreferenceHelper.LOCALID, "");
        // nextInt(Integer.MAX_VALUE) gives 0 to 2147483646, so the suffix is never negative; for
        // example, prefix "7" gives "7_1234567".
        return prefix + "_" + RANDOM.nextInt(Integer.MAX_VALUE);
    }

    public static String base64Encode(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality 80 of 100 trades some detail for a shorter string.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        // NO_WRAP keeps the string on one line, without a newline every 76 characters.
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }

    public static Bitmap base64Decode(String encoded) {
        // Returns null when the bytes are not an image; text that is not base64 throws
        // IllegalArgumentException.
        byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Decodes the image file at path, halving it until its longer side is at most 1024 px.
     */
    public static Bitmap decodeSampledBitmapFromResource(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass reads only the size, so no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int longerSide = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        // For 4000x3000, 4000/2 = 2000 and 4000/4 = 1000, so the sample size is 4 and the result
        // is about 1000x750. An unreadable file leaves the size at -1, the loop never runs and the
        // second decode returns null.
        while (longerSide / options.inSampleSize > MAX_IMAGE_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Turns "2020-03-05 14:30:00" into "05 Mar, 2020 02:30 PM"; text that does not parse is
     * returned unchanged.
     */
    public static String getCommentDate(String addedon) {
        try {
            // Month names and AM/PM follow the device's default locale; hh is 12-hour while the
            // input's HH is 24-hour.
            return new SimpleDateFormat("dd MMM, yyyy hh:mm a")
                    .format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(addedon));
        } catch (Exception e) {
            // Null input lands here too and comes back as null.
            return addedon;
        }
    }
}
