/*
 * Derives the name a downloaded file is saved under from its url and Content-Disposition header,
 * using URLUtil.guessFileName.
 */
package lib.common;

import android.text.TextUtils;
import android.webkit.URLUtil;

/** The name a download from a url is saved under (as DownloadDialog names it). */
public class FileNameUtil {

    public static String getNameFromUrl(String contentDisposition, String url) {
        // An empty header is passed as null, and no MIME type is given.
        return URLUtil.guessFileName(url, TextUtils.isEmpty(contentDisposition) ? null : contentDisposition, null);
    }
}
