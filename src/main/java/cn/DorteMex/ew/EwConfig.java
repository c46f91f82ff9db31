/*
 * Gathers shared names and settings for loading local and remote page content: file names, asset
 * roots, key prefixes, scene flag keys, a load timeout and runtime switches. The final fields are
 * fixed, while the other static fields only hold defaults that any caller can reassign at runtime,
 * with no synchronization.
 */
package cn.DorteMex.ew;

public class EwConfig {
    public static final String LOCAL_FILE_NAME_INDEX_HTML = "index.html";
    public static final String LOCAL_FILE_NAME_JSON = "ew.json";
    public static final String LOCAL_ASSETS_ROOT_DIR = "/android_asset/www/";

    /**
     * Unlike the constants above, these flags are mutable defaults, not fixed values.
     */
    public static boolean online = true;
    public static boolean USE_NEW_EW_CONFIG = true;
    public static final String LOCAL_FILE_NAME_INDEX_RN = "index.bundle";

    /**
     * This bundle root carries a scheme prefix, while the web asset root above is a bare path.
     */
    public static final String LOCAL_ASSETS_ROOT_DIR_RN = "assets://rn/";
    public static String URL_GET_EW_CONFIG = "";


    public static final long LOAD_TIMEOUT_ALUE = 15000;

    public static String uaSuffix;
    public static String ua;
    public static boolean jsBridgeAndroidSwitch = false;
    public static boolean jsEventAndroidSwitch = false;


    public static String GATE_WAY = "";

    public static final String KEY_EW_CONGIG = "ewcash";

    public static final String KEY_RN = "rn_";
    public static final String KEY_EW = "ew_";
    public static final String PUB_FOLDER_NAME = "public";
    public static final String LOCAL_FILE_URL_SCHEME = "file://";
    public static final String SCENE_FLAG_KEY = "sceneFlag";

    public static final String SCENE_HOME_POPUP = "homePopup";
    public static final String SCENE_FLAG_DEEP_LINK = "isDeepLinkInstance";
    public static final String SCENE_FLAG_FLASH = "flashScreen";
    public static final String LOCAL_FILE_NAME_ZIP_TEMP = ".temp";
    public static final String LOCAL_ASSETS_ROOT_DIR_NAME = "www";

    /**
     * Starts false and changes only if another class assigns it.
     */
    public static boolean x5init = false;
    public static String WITHOUT_ASSET_NAMES = "";
    public static final String FILE_PATH_JSON = "patch.json";
    public static boolean COMPATIBLE_MULTI_STRUCTURES_LOAD = true;
    // 空白页面的url，协议是data
    public static String DATA_TEXT_HTML_CONTEXT = "data:text/html,<html><body></body></html>";

}
