// Stand-in for Android's external-storage documents provider ("com.android.externalstorage.documents"), which
// Robolectric lacks: serves one SD card volume (document ids "<volume>:<relative path>") over a folder, so a granted
// document tree can list, delete and rename its files.
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;

public class DocumentsStandIn extends ContentProvider {
    public static final String AUTHORITY = "com.android.externalstorage.documents";

    private final String volume;
    private final File root;

    private DocumentsStandIn(String volume, File root) {
        this.volume = volume;
        this.root = root;
    }

    /** Serves the folder root as the volume (e.g. "1234-5678"); its tree is content://AUTHORITY/tree/<volume>%3A. */
    public static void register(String volume, File root) {
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        DocumentsStandIn provider = new DocumentsStandIn(volume, root);
        provider.attachInfo(RuntimeEnvironment.getApplication(), info);
        ShadowContentResolver.registerProviderInternal(AUTHORITY, provider);
    }

    private File file(String documentId) {
        return new File(root, documentId.substring(volume.length() + 1));
    }

    private String id(File file) {
        return volume + ":" + file.getPath().substring(root.getPath().length()).replaceFirst("^/", "");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** A document (its own row) or, for ".../children", the documents in it. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : new String[]{Document.COLUMN_DOCUMENT_ID,
                Document.COLUMN_DISPLAY_NAME, Document.COLUMN_MIME_TYPE, Document.COLUMN_SIZE});
        File file = file(DocumentsContract.getDocumentId(uri));
        File[] files = uri.getPath().endsWith("/children") ? file.listFiles() : file.exists() ? new File[]{file} : null;
        if (files == null) return cursor;
        for (File f : files) {
            MatrixCursor.RowBuilder row = cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, id(f))
                    .add(Document.COLUMN_DISPLAY_NAME, f.getName()).add(Document.COLUMN_SIZE, f.length())
                    .add(Document.COLUMN_MIME_TYPE, f.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream")
                    .add(Document.COLUMN_FLAGS, Document.FLAG_SUPPORTS_DELETE | Document.FLAG_SUPPORTS_RENAME | Document.FLAG_SUPPORTS_WRITE);
        }
        return cursor;
    }

    /** DocumentsContract.deleteDocument and renameDocument. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Uri uri = extras.getParcelable(DocumentsContract.EXTRA_URI);
        File file = file(DocumentsContract.getDocumentId(uri));
        Bundle out = new Bundle();
        if (method.endsWith("deleteDocument") && !file.delete()) throw new IllegalStateException("not deleted: " + file);
        if (method.endsWith("renameDocument")) {
            File target = new File(file.getParentFile(), extras.getString(Document.COLUMN_DISPLAY_NAME));
            if (!file.renameTo(target)) throw new IllegalStateException("not renamed: " + file);
            out.putParcelable(DocumentsContract.EXTRA_URI, DocumentsContract.buildDocumentUriUsingTree(uri, id(target)));
        }
        return out;
    }

    @Override
    public String getType(Uri uri) {
        // Gives null in this stub, unlike Android's documents provider, which answers with the
        // document's MIME type.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Insert, delete and update do nothing here and return null or 0, while Android's
        // DocumentsProvider throws UnsupportedOperationException for all three.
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
