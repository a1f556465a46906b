package app.download;

import android.os.Environment;

import java.io.File;

import app.text.TextUtils2;

/**
 * Absolute paths under external storage, built once when the class loads.
 */
public class StoragePaths {
    public static final String tempDirOne = TextUtils2.appendTwo(new StringBuilder().append(Environment.getExternalStorageDirectory()), File.separator, "H7_Temp_1");
    public static final String separator = File.separator;
    public static final String tempDirTwo = TextUtils2.appendTwo(new StringBuilder().append(Environment.getExternalStorageDirectory()), File.separator, "H7_Temp_2");
    /**
     * Equals hiddenPeafowlDir plus the "assets" segment.
     */
    public static final String assetsDir = TextUtils2.appendTwo(new StringBuilder()
            .append(Environment.getExternalStorageDirectory())
            .append(separator)
            .append(".peafowl"), separator, "assets");
    public static final String hiddenPeafowlDir = TextUtils2.appendTwo(new StringBuilder().append(Environment.getExternalStorageDirectory()), separator, ".peafowl");
    /**
     * These three paths end with a separator, unlike the others, so callers append a bare file
     * name.
     */
    public static final String huaweiThemesDir = Environment.getExternalStorageDirectory() + File.separator + "Huawei" + File.separator + "Themes" + File.separator;
    public static final String hwThemesDir = Environment.getExternalStorageDirectory() + File.separator + "HwThemes" + File.separator;
    public static final String peafowlDir = Environment.getExternalStorageDirectory() + File.separator + "Peafowl" + File.separator;
    /**
     * Depends on tempDirOne, so it must stay declared after it for static initialisation order.
     */
    public static final String iconDir = TextUtils2.appendTwo(new StringBuilder().append(tempDirOne), separator, "ic");
}
