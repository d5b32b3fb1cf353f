/*
 * Tests saveFileToPublicDirByJs, which copies a private file into the public Download folder and
 * answers JS through success or fail. On the current SDK the copy goes through a MediaStore
 * insert, whose bytes the tests catch with registered output streams. After SDK_INT is lowered to
 * P, it writes a real file into the public downloads directory. That path needs the storage
 * permission and refuses "..". Failures come back as codes: 2000, 2001 and 2003.
 */
package uts.sdk.modules.lvDownloader;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import io.dcloud.uts.UTSAndroid;
import io.dcloud.uts.UTSCallback;
import io.dcloud.uts.UTSJSONObject;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {
    /**
     * Five UTF-8 bytes, compared byte for byte with what each save writes.
     */
    private static final byte[] CONTENT = "hello".getBytes(StandardCharsets.UTF_8);
    private Activity activity;
    private File src;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The plug-in needs this Activity. Clearing it makes the save fail with 2001.
        UTSAndroid.INSTANCE.setUniActivity(activity);
        src = new File(activity.getFilesDir(), "a.txt");
        Files.write(src.toPath(), CONTENT);
    }

    /** Calls the plug-in as JS does and waits for its success or fail answer. */
    private UTSJSONObject save(String fileName, String subDir) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // A one-slot array, so the anonymous callback can hand its answer back to save().
        UTSJSONObject[] result = new UTSJSONObject[1];
        UTSCallback answer = new UTSCallback() {
            @Override
            public void invoke(Object... args) {
                result[0] = (UTSJSONObject) args[0];
                done.countDown();
            }
        };
        SaveOptionsJSONObject options = new SaveOptionsJSONObject();
        options.setSrcPath(src.getPath());
        options.setFileName(fileName);
        options.setSubDir(subDir);
        options.setMimeType("text/plain");
        options.setSuccess(answer);
        options.setFail(answer);
        // The answer may arrive on another thread. await returns false after 10 seconds, and the
        // assertTrue then fails the test instead of letting it hang.
        IndexKt.saveFileToPublicDirByJs(options);
        assertTrue(done.await(10, SECONDS));
        return result[0];
    }

    private ByteArrayOutputStream mediaStoreFile(int id) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        shadowOf(activity.getApplication().getContentResolver())
                .registerOutputStream(Uri.parse(MediaStore.Downloads.EXTERNAL_CONTENT_URI + "/" + id), out);
        return out;
    }

    private void belowAndroid10(boolean permitted) {
        // Lowers SDK_INT to 28 so the plug-in takes its direct file path. Granting
        // WRITE_EXTERNAL_STORAGE is left to the caller's flag.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        if (permitted) {
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @Test
    public void savesThroughMediaStoreIntoDownload() throws Exception {
        ByteArrayOutputStream first = mediaStoreFile(1);
        ByteArrayOutputStream second = mediaStoreFile(2);
        // A subDir goes under "Download/", giving "Download/docs/a.txt". An empty subDir saves
        // straight into "Download/b.txt". The two saves fill rows 1 and 2 in order.
        assertEquals("Download/docs/a.txt", save("a.txt", "docs").get("path"));
        assertEquals("Download/b.txt", save("b.txt", "").get("path"));
        assertArrayEquals(CONTENT, first.toByteArray());
        assertArrayEquals(CONTENT, second.toByteArray());
        // The first insert's values show the relative path, the display name and the MIME type
        // passed in the options.
        ContentValues values = shadowOf(activity.getApplication().getContentResolver())
                .getInsertStatements().get(0).getContentValues();
        assertEquals("Download/docs", values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals("a.txt", values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals("text/plain", values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
    }

    @Test
    public void missingSourceFails() throws Exception {
        mediaStoreFile(1);
        // With the source deleted, the save fails with 2000, and the message names the missing
        // path.
        assertTrue(src.delete());
        UTSJSONObject res = save("a.txt", null);
        assertEquals(2000, res.get("code"));
        assertTrue(((String) res.get("message")).contains(src.getPath()));
    }

    @Test
    public void belowAndroid10WritesARealFileWithThePermission() throws Exception {
        belowAndroid10(true);
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "docs/a.txt");
        // The answer's path is the absolute file under the public downloads directory, here
        // Download/docs/a.txt.
        assertEquals(saved.getAbsolutePath(), save("a.txt", "docs").get("path"));
        assertArrayEquals(CONTENT, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void belowAndroid10RefusesPathsOutsideDownload() throws Exception {
        belowAndroid10(true);
        File download = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // ".." is refused with 2000 whether it is in subDir or in fileName, and nothing is written
        // outside Download.
        assertEquals(2000, save("a.txt", "../x").get("code"));
        assertEquals(2000, save("../y.txt", null).get("code"));
        assertFalse(new File(download, "../x").exists());
        assertFalse(new File(download, "../y.txt").exists());
    }

    @Test
    public void belowAndroid10FailsWithoutPermissionOrActivity() throws Exception {
        belowAndroid10(false);
        // Without the permission the save answers 2003. With the Activity also cleared it answers
        // 2001, so the missing Activity is reported ahead of the missing permission.
        assertEquals(2003, save("a.txt", null).get("code"));
        UTSAndroid.INSTANCE.setUniActivity(null);
        assertEquals(2001, save("a.txt", null).get("code"));
    }
}
