package app.storage;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * A file or folder reached through the storage access framework (a document, named by a content
 * URI), with the few queries the file browser needs.
 */
public class StorageFile {

    private final Context context;
    private final Uri uri;
    /** The tree URI the document was reached through; null for a single document. */
    private final Uri treeUri;

    private StorageFile(Context context, Uri uri, Uri treeUri) {
        this.context = context.getApplicationContext();
        this.uri = uri;
        this.treeUri = treeUri;
    }

    /** The root folder of a granted document tree. */
    public static StorageFile fromTreeUri(Context context, Uri treeUri) {
        String documentId = DocumentsContract.getTreeDocumentId(treeUri);
        return new StorageFile(context, DocumentsContract.buildDocumentUriUsingTree(treeUri, documentId), treeUri);
    }

    /** A single document. */
    public static StorageFile fromUri(Context context, Uri uri) {
        return new StorageFile(context, uri, null);
    }

    public Uri getUri() {
        return uri;
    }

    private String queryString(String column) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    private long queryLong(String column) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    public String getName() {
        return queryString(DocumentsContract.Document.COLUMN_DISPLAY_NAME);
    }

    public boolean isDirectory() {
        return DocumentsContract.Document.MIME_TYPE_DIR.equals(queryString(DocumentsContract.Document.COLUMN_MIME_TYPE));
    }

    public long length() {
        return queryLong(DocumentsContract.Document.COLUMN_SIZE);
    }

    public long lastModified() {
        return queryLong(DocumentsContract.Document.COLUMN_LAST_MODIFIED);
    }

    /** The documents in this folder, or null when it is not a folder of a tree. */
    public StorageFile[] listFiles() {
        if (treeUri == null) {
            return null;
        }
        Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, DocumentsContract.getDocumentId(uri));
        List<StorageFile> children = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(childrenUri,
                new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID}, null, null, null)) {
            if (cursor == null) {
                return null;
            }
            while (cursor.moveToNext()) {
                Uri child = DocumentsContract.buildDocumentUriUsingTree(treeUri, cursor.getString(0));
                children.add(new StorageFile(context, child, treeUri));
            }
        }
        return children.toArray(new StorageFile[0]);
    }
}
