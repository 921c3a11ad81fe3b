/*
 * Resolves a URI to a filesystem path: file URIs directly, document URIs by their provider's id
 * format, and other content URIs by querying the provider's data column.
 */
package utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns the URI that a picker or another app hands over into a file path.
 */
public final class UriUtil {

    private UriUtil() {
    }

    /**
     * Returns the path behind a file: URI, a document URI of external storage, downloads or media,
     * or a content: URI whose provider has a data column; null when no path can be found.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String documentId = DocumentsContract.getDocumentId(uri);
            // Document ids have the form type:rest, and the limit of 2 keeps any further colons in
            // the rest.
            String[] split = documentId.split(":", 2);
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // "primary:Download/a.cdr" gives the external storage directory plus
                // "/Download/a.cdr"; ids of other volumes give null.
                return split.length == 2 && "primary".equalsIgnoreCase(split[0])
                        ? Environment.getExternalStorageDirectory() + "/" + split[1] : null;
            }
            if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // "raw:/storage/emulated/0/Download/a.cdr" loses its four-character prefix; any
                // other downloads id gives null.
                return documentId.startsWith("raw:") ? documentId.substring(4) : null;
            }
            if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length == 2) {
                // "image:42" is looked up as _id 42 in the external files table, whatever its
                // media type.
                return getDataColumn(context, MediaStore.Files.getContentUri("external"), "_id=?", new String[]{split[1]});
            }
            return null;
        }
        return getDataColumn(context, uri, null, null);
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // try-with-resources closes the cursor; a null cursor, an empty result or a missing column
        // yields null, and a RuntimeException from the provider is also turned into null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                return index < 0 ? null : cursor.getString(index);
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }
}
