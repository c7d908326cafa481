package lib.app.base.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Settings shared by the screens. The link and image fields are replaced from the catalogue
 * server's JSON; creations holds the saved pictures that scanFolder finds.
 */
public class AppConfig {

    /**
     * Base address of the catalogue server. The system property catalog.url points the app at
     * another server, such as the stand-in in stubs/ on this machine.
     */
    public static String serverUrl = System.getProperty("catalog.url", "http://apps.example/");

    public static String appCode = "simowner";
    public static String folderName = "PhotoFrameEditor";
    public static String shareText = "Made with Photo Frame Editor.";
    public static String creatorName = "Pelvera";

    public static String acLink = "";
    public static String privacyLink = "";
    public static String bannerImage = "";
    public static String bannerLink = "";
    public static String fullscreenImage = "";
    public static String fullscreenLink = "";

    public static ArrayList<String> creations = new ArrayList<>();

    /**
     * Adds the path of every picture file (jpg, jpeg or png) in the folder to creations. A folder
     * that does not exist adds nothing.
     */
    public static void scanFolder(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.US);
            if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                creations.add(file.getAbsolutePath());
            }
        }
    }
}
