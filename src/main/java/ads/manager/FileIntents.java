/*
 * Builds an ACTION_VIEW intent for a file path. The file is exposed as a content URI through
 * FileProvider, and its MIME type is guessed from the extension.
 */
package ads.manager;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.tools.dminibrowser.DMiniBrowserApp;

import java.io.File;

/**
 * The view intent that opens a downloaded file in another app, through the app's FileProvider.
 */
public class FileIntents {

    /**
     * Has to match the authority under which the FileProvider is declared, or getUriForFile fails.
     */
    public static final String AUTHORITY = "com.androidtools.minibrowser.fileprovider";

    public static Intent openFile(String path) {
        File file = new File(path);
        // FileProvider throws IllegalArgumentException for a file outside the paths it is
        // configured to share.
        Uri uri = FileProvider.getUriForFile(DMiniBrowserApp.getContext(), AUTHORITY, file);
        // For "/d/Report.PDF" the extension is "PDF", which is lowercased to "pdf" and maps to
        // application/pdf.
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type != null ? type : "*/*");
        // The read grant lets the receiving app open the content URI. NEW_TASK is needed because
        // the intent may be started from a non-Activity context.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
