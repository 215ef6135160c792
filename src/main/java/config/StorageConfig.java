package config;

/**
 * Where saved pictures live: the editor saves yyyyMMdd_HHmmss.jpg into this folder under the
 * external storage root, and My creations lists them.
 */
public class StorageConfig {
    public static String folderName = "BeautyCamera";
}
