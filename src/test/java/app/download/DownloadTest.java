/*
 * Robolectric tests of the download layer, each asserting only results it can observe. One test
 * checks the start-up fetch of data.zip. Another checks the callback order and failure result of
 * DownloadManager.download. A third checks how DownloadManager.unzip handles paths. The last
 * checks the failure paths of ThemeDownloader and IconPackTask when the theme JSON is missing or
 * sparse. Host.runUntil is used as a wait whose boolean result is asserted, so a condition that
 * never holds fails the test instead of hanging.
 */
package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import app.iconpack.task.IconPackTask;
import app.iconpack.task.LoadStatus;
import app.iconpack.task.ThemeDownloader;
import app.iconpack.ui.IconPackItem;
import h7.hamzio.emuithemeotg.Host;
import h7.hamzio.emuithemeotg.MainActivity;
import h7.hamzio.emuithemeotg.R;

/** The download layer: the theme data at start, DownloadManager's rules and the tasks' error paths. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * Local copies of the served theme files. The assertions compare downloaded bytes with these,
     * so they must match what THEME_JSON's folder serves.
     */
    private static final String SERVED = "stubs/server/themes.example/testings/raw/master/old_themes/dream_pixel/";
    private static final String THEME_JSON = "https://themes.example/testings/raw/master/old_themes/dream_pixel/theme.json";

    /** At start IconPackTask finds the data_link and DownloadManager fetches data.zip. */
    @Test
    public void themeDataDownloadedAtStart() throws Exception {
        File data = new File(StoragePaths.HIDDEN_PEACOCK_DIR + "/dream_pixel/data.zip");
        // Deleted first, so the exists check below proves a fresh download at start rather than a
        // file left by an earlier run.
        data.delete();
        Host.prepare();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View done = activity.findViewById(R.id.done_btn);
        assertTrue(Host.runUntil(() -> data.exists() && done.getVisibility() == View.VISIBLE));
        // One entry inside data.zip is compared byte for byte with its served copy, which shows
        // the archive arrived whole.
        try (ZipFile zip = new ZipFile(data); InputStream in = zip.getInputStream(zip.getEntry("H7_Temp_1/stock/theme.xml"))) {
            assertArrayEquals(Files.readAllBytes(new File(SERVED + "data/H7_Temp_1/stock/theme.xml").toPath()), in.readAllBytes());
        }
    }

    /** download writes the served file, reports start, progress and done(true, path); a 404 reports done(false, null). */
    @Test
    public void downloadReportsProgressAndOutcome() throws Exception {
        Host.prepare();
        File dir = Files.createTempDirectory("dl").toFile();
        List<String> events = new ArrayList<>();
        DownloadManager.DownloadCallback callback = new DownloadManager.DownloadCallback() {
            @Override
            public void done(boolean status, String assetPath) {
                events.add("done " + status + " " + assetPath);
            }

            @Override
            public void downloadStarted() {
                events.add("started");
            }

            @Override
            public void downloadProgress(int progress) {
                events.add("progress " + progress);
            }
        };
        // "sub" does not exist yet, so the test expects download to create the missing parent
        // folder.
        String path = new File(dir, "sub/theme.json").getPath();
        new DownloadManager().download(RuntimeEnvironment.getApplication(), THEME_JSON, path, callback);
        assertTrue(Host.runUntil(() -> events.contains("done true " + path)));
        // "started" has to come before any progress or done event.
        assertEquals("started", events.get(0));
        assertTrue(events.contains("progress 100"));
        assertArrayEquals(Files.readAllBytes(new File(SERVED + "theme.json").toPath()), Files.readAllBytes(new File(path).toPath()));

        events.clear();
        String missing = new File(dir, "missing.json").getPath();
        // A name the server does not have. The test expects exactly one event, done(false, null),
        // with no start or progress, and no file left at the target path.
        new DownloadManager().download(RuntimeEnvironment.getApplication(), THEME_JSON.replace("theme.json", "missing.json"), missing, callback);
        assertTrue(Host.runUntil(() -> !events.isEmpty()));
        assertEquals("[done false null]", events.toString());
        assertFalse(new File(missing).exists());
    }

    /** unzip unpacks nested entries and refuses entries outside its target, also a sibling sharing its prefix. */
    @Test
    public void unzipUnpacksNestedAndRefusesZipSlip() throws Exception {
        File dir = Files.createTempDirectory("zip").toFile();
        File out = new File(dir, "out");
        // The directory entry "a/" comes first, and each entry's content is its own name, so the
        // unpacked file must read "a/b/c.txt".
        DownloadManager.unzip(zip(dir, "a/", "a/b/c.txt"), out);
        assertEquals("a/b/c.txt", new String(Files.readAllBytes(new File(out, "a/b/c.txt").toPath()), StandardCharsets.UTF_8));
        // "../out2/evil.txt" resolves to the sibling folder out2, whose path begins with "out". A
        // check on the string prefix alone would therefore let it through.
        for (String evil : new String[]{"../evil.txt", "../out2/evil.txt"}) {
            try {
                DownloadManager.unzip(zip(dir, evil), out);
                fail("unpacked " + evil);
            } catch (IOException expected) {
                // The exception message has to name the refused entry.
                assertTrue(expected.getMessage().contains(evil));
            }
            assertFalse(new File(out, evil).exists());
        }
    }

    /** A failed theme download and an empty theme_data: no data_link, and packs only from a readable JSON. */
    @Test
    public void tasksOnFailedDownloadAndEmptyThemeData() throws Exception {
        Host.prepare();
        File root = Files.createTempDirectory("root").toFile();
        String before = System.getProperty("content.root");
        // content.root is saved and then restored in finally, so later tests see the property as
        // it was. With it pointing at an empty folder, the theme JSON is expected not to be found.
        System.setProperty("content.root", root.getPath());
        try {
            // An array, because the lambda cannot assign local variables. download calls the
            // listener before it returns, so both slots are set when the asserts run.
            Object[] heard = new Object[2];
            new ThemeDownloader((text, status) -> {
                heard[0] = text;
                heard[1] = status;
            }).download(THEME_JSON);
            assertNull(heard[0]);
            assertEquals(LoadStatus.FAILED, heard[1]);
            // "null []" means no data_link and an empty pack list when the download fails.
            assertEquals("null []", runTask());

            File json = new File(root, "themes.example/testings/raw/master/old_themes/dream_pixel/theme.json");
            json.getParentFile().mkdirs();
            // theme_data is empty and one pack has no "featured" key. The expected result shows
            // data_link staying null and featured defaulting to false.
            Files.write(json.toPath(), ("{\"theme_data\": [], \"icon_packs\": [{\"name\": \"P\", \"preview\": \"p.png\","
                    + " \"link\": \"p.zip\", \"pro\": true}]}").getBytes(StandardCharsets.UTF_8));
            assertEquals("null [P p.zip pro=true featured=false]", runTask());
        } finally {
            if (before == null) {
                System.clearProperty("content.root");
            } else {
                System.setProperty("content.root", before);
            }
        }
    }

    /** Runs IconPackTask and returns the data_link and packs its callback received. */
    private static String runTask() {
        // Only the three-argument onResult records anything. Even "null []" makes the result
        // non-empty, so the wait ends on a failed load too.
        StringBuilder result = new StringBuilder();
        new IconPackTask(new IconPackTask.Callback() {
            @Override
            public void onResult(String data, LoadStatus status) {
            }

            @Override
            public void onResult(String data, LoadStatus status, ArrayList<IconPackItem> packs) {
                List<String> names = new ArrayList<>();
                for (IconPackItem p : packs) {
                    names.add(p.name + " " + p.linkUrl + " pro=" + p.pro + " featured=" + p.featured);
                }
                result.append(data).append(' ').append(names);
            }
        }).execute();
        assertTrue(Host.runUntil(() -> result.length() > 0));
        return result.toString();
    }

    /**
     * Each entry's bytes are its own name, which lets the unzip test check content against path.
     */
    private static File zip(File dir, String... names) throws IOException {
        File file = File.createTempFile("test", ".zip", dir);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (String name : names) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(name.getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return file;
    }
}
