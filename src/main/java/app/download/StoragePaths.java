/*
 * Holds fixed storage paths, each built once under the external storage directory when the class
 * initialises. Some are built through TextUtils2.appendTwo, and others by plain concatenation that
 * ends with a trailing separator.
 */
package app.download;

import android.os.Environment;

import java.io.File;

import app.text.TextUtils2;

public class StoragePaths {
    public static final String TEMP_DIR_ONE = TextUtils2.appendTwo(new StringBuilder().append(Environment.getExternalStorageDirectory()), File.separator, "H7_Temp_1");
    /**
     * The fields above use File.separator directly, because referring to this field by simple name
     * before its declaration would not compile.
     */
    public static final String separator = File.separator;
    public static final String TEMP_DIR_TWO = TextUtils2.appendTwo(new StringBuilder().append(Environment.getExternalStorageDirectory()), File.separator, "H7_Temp_2");
    /**
     * Equals HIDDEN_PEACOCK_DIR plus the "assets" segment.
     */
    public static final String ASSETS_DIR = TextUtils2.appendTwo(new StringBuilder()
            .append(Environment.getExternalStorageDirectory())
            .append(separator)
            .append(".peafowl"), separator, "assets");
    public static final String HIDDEN_PEACOCK_DIR = TextUtils2.appendTwo(new StringBuilder().append(Environment.getExternalStorageDirectory()), separator, ".peafowl");
    /**
     * These three concatenated paths end with a separator, so a file name can be appended without
     * adding one.
     */
    public static final String HUAWEI_THEMES_DIR = Environment.getExternalStorageDirectory() + File.separator + "Huawei" + File.separator + "Themes" + File.separator;
    public static final String hwThemesDir = Environment.getExternalStorageDirectory() + File.separator + "HwThemes" + File.separator;
    public static final String PEACOCK_DIR = Environment.getExternalStorageDirectory() + File.separator + "Peafowl" + File.separator;
    /**
     * Depends on TEMP_DIR_ONE, so it must stay declared after it for static initialisation order.
     */
    public static final String ICON_DIR = TextUtils2.appendTwo(new StringBuilder().append(TEMP_DIR_ONE), separator, "ic");
}
