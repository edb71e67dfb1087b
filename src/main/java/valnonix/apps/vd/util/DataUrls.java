/*
 * Recognises base64 image data URLs and pulls out their MIME type or decoded bytes. All three
 * public methods run the same regex, where group 1 is the image MIME type and group 2 the payload.
 * saveDataUrl writes the decoded bytes to a file path.
 */
package valnonix.apps.vd.util;

import android.util.Base64;
import android.webkit.MimeTypeMap;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataUrls {

    /**
     * find() is used, so the match may start anywhere in the value. The \w+ subtype rejects types
     * with other characters, such as image/svg+xml.
     */
    private static final Pattern DATA_URL_PATTERN = Pattern.compile("data:(image/\\w+);base64,(.+$)", Pattern.CASE_INSENSITIVE);
    private static final String TAG = DataUrls.class.getSimpleName();

    private DataUrls() {
    }

    public static boolean isDataUrl(String value) {
        Matcher match = DATA_URL_PATTERN.matcher(value);
        return match.find();
    }

    public static String getDataUrlExtension(String value) {
        String ext = null;
        Matcher match = DATA_URL_PATTERN.matcher(value);
        if (match.find()) {
            String mimeType = match.group(1);
            // Returns null when MimeTypeMap knows no extension for the type; image/png gives png.
            ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        }
        return ext;
    }

    public static boolean saveDataUrl(String value, String fileName) {
        Matcher match = DATA_URL_PATTERN.matcher(value);
        if (match.find()) {
            String base64Str = match.group(2);
            byte[] dataBuffer = Base64.decode(base64Str, Base64.DEFAULT);
            return writeBytesToFile(dataBuffer, fileName);
        }
        return false;
    }

    private static boolean writeBytesToFile(byte[] dataBuffer, String fileName) {
        boolean result = true;
        RandomAccessFile file = null;
        try {
            // Mode "rw" creates the file if needed but does not truncate it, so the length is set.
            file = new RandomAccessFile(fileName, "rw");
            file.write(dataBuffer);
            file.setLength(dataBuffer.length);
        } catch (Exception e) {
            // Any failure to open or write yields false, and errors while closing are ignored.
            result = false;
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }
}
