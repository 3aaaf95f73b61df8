/*
 * Reports whether a path's extension falls in FileTypeUtils' picture group, type 1.
 */
package ads.manager;

/**
 * Hands on to FileTypeUtils.
 */
public class FileTypeUtil {

    public static boolean isImage(String path) {
        return FileTypeUtils.getFileType(path) == 1;
    }
}
