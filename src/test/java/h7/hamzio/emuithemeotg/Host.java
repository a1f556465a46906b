package h7.hamzio.emuithemeotg;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.download.StoragePaths;
import stubs.server.ContentServer;

/**
 * The Android host's part for the start and the tests: the content-server stand-in, the granted
 * storage permissions, the Picasso provider the manifest declares (Robolectric starts no provider)
 * with its downloads going through the same URL connections, and a main looper that runs while the
 * background work goes on.
 */
public final class Host {

    /**
     * Holds static helpers only and is never instantiated.
     */
    private Host() {
    }

    public static Application prepare() {
        ContentServer.install();
        Application app = RuntimeEnvironment.getApplication();
        // StoragePaths took its paths from the first test's storage; the app's other checks read the current one
        File root = new File(StoragePaths.HIDDEN_PEACOCK_DIR).getParentFile();
        // The result is not checked, because the directory may already exist from an earlier test.
        root.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The authority is the application id followed by ".com.squareup.picasso", and it must
        // match the manifest entry for Picasso to find its context.
        Robolectric.setupContentProvider(PicassoProvider.class, "h7.hamzio.emuithemeotg.com.squareup.picasso");
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(app).downloader(new Downloader() {
                @Override
                public Response load(Request request) throws IOException {
                    HttpURLConnection connection = (HttpURLConnection) new URL(request.url().toString()).openConnection();
                    // Only a 200 reply has its body copied. Any other code gives an empty body, so
                    // Picasso sees the failure code without an error stream being read.
                    int code = connection.getResponseCode();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    if (code == HttpURLConnection.HTTP_OK) {
                        try (InputStream in = connection.getInputStream()) {
                            byte[] buffer = new byte[8192];
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                body.write(buffer, 0, n);
                            }
                        }
                    }
                    // OkHttp's builder refuses a null message, so a missing message becomes the
                    // text "null".
                    return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(code)
                            .message(String.valueOf(connection.getResponseMessage()))
                            .body(ResponseBody.create(null, body.toByteArray())).build();
                }

                // Nothing is held between loads, so there is nothing to release.
                @Override
                public void shutdown() {
                }
            }).build());
        } catch (IllegalStateException alreadySet) {
            // one Picasso per sandbox: an earlier test of this run set it
        }
        return app;
    }

    /** Pro as the app grants it: the unlock button shows the rewarded ad, and the test's own call delivers the reward. */
    public static void earnReward(MainActivity activity) {
        // The unlock click needs a loaded ad. Without this wait the click would show nothing and
        // no callback would be set.
        runUntil(() -> activity.rewardedAd != null && activity.rewardedAd.isLoaded());
        // This is kept in a local because showing the ad makes the activity load another one into
        // rewardedAd. The reward must reach the callback of the ad that was shown.
        RewardedAd ad = activity.rewardedAd;
        activity.findViewById(R.id.unlock).performClick();
        runUntil(() -> ad.getShownCallback() != null);
        ad.getShownCallback().onUserEarnedReward(new RewardItem() {
        });
    }

    /**
     * Adds the fragment to the activity's fragments container, waits until loaded holds, then gives
     * the same instance a new view (detach, attach); returns whether loaded held.
     */
    public static boolean addAndRenewView(MainActivity activity, Fragment fragment, BooleanSupplier loaded) {
        FragmentManager fragments = activity.getSupportFragmentManager();
        // commitNow runs each transaction before returning, so the detach always acts on a
        // fragment that has been added and given a view.
        fragments.beginTransaction().add(R.id.fragments, fragment).commitNow();
        // A false result is still returned after the view is renewed, so callers must check it.
        boolean held = runUntil(loaded);
        fragments.beginTransaction().detach(fragment).commitNow();
        fragments.beginTransaction().attach(fragment).commitNow();
        return held;
    }

    /** Runs the main looper in 100 ms steps while background threads work, until done holds or 30 s pass. */
    public static boolean runUntil(BooleanSupplier done) {
        // The deadline is wall-clock time, while idleFor advances only the looper's virtual clock.
        // One round is 100 ms virtual plus at least 20 ms real, so 30 s allows at most about 1500
        // rounds.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // This is checked after the looper ran, so results that background threads posted to
            // the main thread are already applied.
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                // This real pause lets background threads progress, because idleFor alone does not
                // wait for them.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the wait reports false, as on timeout.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }
}
