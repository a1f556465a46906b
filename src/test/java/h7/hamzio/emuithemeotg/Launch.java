package h7.hamzio.emuithemeotg;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import app.download.StoragePaths;

/**
 * The start: `mvn -q test -Dtest=Launch` opens MainActivity under Robolectric with the content
 * server stand-in, lets the start-up downloads end, and draws the window into target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    @Test
    public void start() throws Exception {
        Host.prepare();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File data = new File(StoragePaths.HIDDEN_PEACOCK_DIR + StoragePaths.separator + MainActivity.CUSTOM_THEME_NAME
                + StoragePaths.separator + "data.zip");
        boolean ready = Host.runUntil(() -> data.exists()
                && activity.findViewById(R.id.view_splash).getVisibility() == View.GONE
                && activity.findViewById(R.id.done_btn).getVisibility() == View.VISIBLE);
        // runUntil returns as soon as its condition holds, so a deadline one second ahead turns it
        // into a wait of about 1 s that keeps idling the looper and lets the previews load before
        // the draw.
        long previews = System.currentTimeMillis() + 1000;
        Host.runUntil(() -> System.currentTimeMillis() > previews);
        View root = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + activity.getLocalClassName() + " with its fragments; theme data "
                + (ready ? "downloaded to " + data : "not downloaded") + "; screen: " + png.getAbsolutePath());
    }
}
