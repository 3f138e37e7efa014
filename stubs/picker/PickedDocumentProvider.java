// Stand-in for the system file picker's document provider: it serves the documents that the host
// offers to the picker, each with its display name and bytes, under content:// Uris.
package picker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps each offered document, a copy of its bytes with its display name, in a static map under an
 * id counted up from 1, so offer works before any provider instance exists. query answers a Uri of
 * the form document/id with the name and byte length. openFile writes the bytes to a temporary
 * file and opens it read-only, whatever mode is asked for.
 */
public class PickedDocumentProvider extends ContentProvider {
    public static final String AUTHORITY = "picker.documents";

    private static final Map<String, Object[]> documents = new ConcurrentHashMap<>();
    private static final AtomicInteger lastId = new AtomicInteger();

    /**
     * Offers a document to the picker.
     *
     * @param displayName its name, or null for a document that has none
     * @return the Uri the picker answers with
     */
    public static Uri offer(String displayName, byte[] bytes) {
        String id = String.valueOf(lastId.incrementAndGet());
        documents.put(id, new Object[]{displayName, bytes.clone()});
        return new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath("document").appendPath(id).build();
    }

    private static Object[] document(Uri uri) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        Object[] document = segments.size() == 2 ? documents.get(segments.get(1)) : null;
        if (document == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return document;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Object[] document;
        try {
            document = document(uri);
        } catch (FileNotFoundException e) {
            return null;
        }
        String[] columns = projection != null ? projection : new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        MatrixCursor cursor = new MatrixCursor(columns);
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            if (OpenableColumns.DISPLAY_NAME.equals(columns[i])) {
                row[i] = document[0];
            } else if (OpenableColumns.SIZE.equals(columns[i])) {
                row[i] = ((byte[]) document[1]).length;
            }
        }
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        byte[] bytes = (byte[]) document(uri)[1];
        try {
            File file = File.createTempFile("picked", ".bin", getContext().getFilesDir());
            file.deleteOnExit();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
    }

    @Override
    public String getType(Uri uri) {
        return "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
