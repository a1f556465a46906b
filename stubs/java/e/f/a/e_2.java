// Stand-in for the image picker library's string ids (com.nguyenhoanglam:imagepicker, not served by
// any registry), under the name the app reads them by. The strings are the stand-in's resources
// (stubs/res/values/strings.xml), so the ids come from the R that aapt writes for this package.
package e.f.a;

public final class e_2 {
    public static final int imagepicker_action_done = R.string.imagepicker_action_done;
    public static final int imagepicker_title_folder = R.string.imagepicker_title_folder;
    public static final int imagepicker_title_image = R.string.imagepicker_title_image;
    public static final int imagepicker_msg_limit_images = R.string.imagepicker_msg_limit_images;

    private e_2() {
    }
}
