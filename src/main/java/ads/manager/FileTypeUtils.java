/*
 * Maps a file name to a type number using the text after its last dot, lowercased and looked up in
 * one extension list per type. A list's position is its type number, so reordering EXTENSIONS
 * renumbers the types. Names with no dot, or with an unlisted extension, get 6.
 */
package ads.manager;

import java.util.Arrays;
import java.util.List;

/**
 * The file types of the file manager, told by a name's extension: 0 apk, 1 picture, 2 video,
 * 3 document, 4 archive, 5 music, 6 other.
 */
public class FileTypeUtils {

    /**
     * Counts the six listed groups plus type 6, which has no extension list.
     */
    public static final int TYPE_COUNT = 7;

    private static final List<List<String>> EXTENSIONS = Arrays.asList(
            Arrays.asList("apk"),
            Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp"),
            Arrays.asList("mp4", "3gp", "mkv", "webm", "avi", "mov", "flv", "m3u8", "ts"),
            Arrays.asList("txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "html", "htm"),
            Arrays.asList("zip", "rar", "7z", "tar", "gz"),
            Arrays.asList("mp3", "wav", "aac", "ogg", "m4a", "flac", "amr"));

    public static int getFileType(String name) {
        if (name == null || name.lastIndexOf('.') < 0) {
            return 6;
        }
        // Example: "Movie.MKV" gives "mkv" and type 2; "a.tar.gz" gives "gz" and type 4; "name."
        // gives an empty extension and type 6.
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        for (int type = 0; type < EXTENSIONS.size(); type++) {
            if (EXTENSIONS.get(type).contains(extension)) {
                return type;
            }
        }
        return 6;
    }
}
