package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.support.v4.content.ContextCompat;
import android.support.v4.provider.DocumentFile;

import java.io.File;

/**
 * Writing to a removable storage volume goes through a document tree the user grants once. The
 * granted tree uri is kept in the preferences.
 */
public class StorageAccess {
    private static final int REQUEST_TREE_ACCESS = 4242;
    private static final String KEY_TREE_URI = "storage_tree_uri";

    public static boolean hasSavedTreeUri(Context context) {
        return !PreferenceStore.getString(context, KEY_TREE_URI, "").isEmpty();
    }

    public static void showAccessRequiredDialog(final Activity activity, int messageRes) {
        new AlertDialog.Builder(activity)
                .setMessage(messageRes)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> activity.startActivityForResult(
                        new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_TREE_ACCESS))
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show();
    }

    public static void onTreeAccessResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_TREE_ACCESS && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Uri treeUri = data.getData();
            activity.getContentResolver().takePersistableUriPermission(treeUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            PreferenceStore.putString(activity, KEY_TREE_URI, treeUri.toString());
        }
    }

    /**
     * The root folder of the removable volume that holds the file, or null when the file is on the
     * primary storage or elsewhere. The first app folder that getExternalFilesDirs gives is on the
     * primary storage; each other one lies in a removable volume as root/Android/data/...
     */
    public static File getStorageRootFor(Context context, File file) {
        File[] appFolders = ContextCompat.getExternalFilesDirs(context, null);
        for (int i = 1; i < appFolders.length; i++) {
            if (appFolders[i] != null) {
                String appFolder = appFolders[i].getAbsolutePath();
                int end = appFolder.indexOf("/Android/data/");
                if (end > 0 && file.getAbsolutePath().startsWith(appFolder.substring(0, end) + "/")) {
                    return new File(appFolder.substring(0, end));
                }
            }
        }
        return null;
    }

    /**
     * The document of the file inside the granted tree, or null when no tree is granted, the tree
     * does not hold the file, or the document is not of the asked kind.
     */
    public static DocumentFile getDocumentFile(Context context, File file, boolean isDirectory) {
        File root = getStorageRootFor(context, file);
        String savedUri = PreferenceStore.getString(context, KEY_TREE_URI, "");
        if (root == null || savedUri.isEmpty()) {
            return null;
        }

        // A tree id reads "<volume>:<folder in the volume>", e.g. "1A2B-3C4D:DCIM".
        Uri treeUri = Uri.parse(savedUri);
        String[] treeId = DocumentsContract.getTreeDocumentId(treeUri).split(":", 2);
        String treeFolder = treeId.length > 1 ? treeId[1] : "";
        String relativePath = file.getAbsolutePath().substring(root.getAbsolutePath().length() + 1);
        if (!treeId[0].equals(root.getName())
                || !(treeFolder.isEmpty() || (relativePath + "/").startsWith(treeFolder + "/"))) {
            return null;
        }

        DocumentFile document = DocumentFile.fromTreeUri(context, treeUri);
        for (String name : relativePath.substring(treeFolder.length()).split("/")) {
            if (!name.isEmpty()) {
                document = document.findFile(name);
                if (document == null) {
                    return null;
                }
            }
        }
        return document.isDirectory() == isDirectory ? document : null;
    }
}
