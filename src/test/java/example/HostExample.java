/*
 * Runs the uni-app plug-ins one after another in a Robolectric Activity and prints each answer, as
 * a worked example rather than an assertion. The steps are the Douyin calls, a save through the
 * downloader, speech through the TTS plug-in, and the floating view lifecycle. Some setup must
 * come before the calls that need it: the uni Activity, the installed Douyin package, the sample
 * files, the MediaStore stream and the TTS language. Douyin answers are delivered by opening the
 * started Activities and idling the main looper.
 */
package example;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.view.View;

import androidx.lifecycle.ViewTreeLifecycleOwner;

import com.alibaba.fastjson.JSONObject;
import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.ShareToContact;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.pelvetix.floatingx.compose.FxComposeViewLifecycleImp;
import com.quanovex.uni_tiktok.TiktokPlug;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import io.dcloud.uts.UTSAndroid;
import io.dcloud.uts.UTSCallback;
import io.dcloud.uts.UTSJSONObject;
import uts.sdk.modules.lvDownloader.SaveOptionsJSONObject;
import uts.sdk.modules.xwqTtsSpeaker.OptionJSONObject;

/**
 * Plays the uni-app host under Robolectric and calls every plug-in once, printing what JS gets back.
 * Run it with: mvn -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    private Activity activity;
    private String name;

    private final JSCallback js = new JSCallback() {
        @Override
        public void invoke(Object data) {
            // name is set just before each call. Answers are drained by runStartedActivities
            // before name changes again, so each printed line carries the label of the call it
            // answers.
            System.out.println(name + " -> " + data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            invoke(data);
        }
    };

    /** Like the host: opens the Activity that was started for this app and runs the main looper. */
    private void runStartedActivities() throws Exception {
        Intent started;
        // Opens every queued started Activity, oldest first, so answers from earlier calls cannot
        // be left behind.
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class),
                    started).create();
        }
        // Delivers the broadcasts the opened Activities sent, which is what calls js.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String firstImage(Object mediaObject) {
        // Throws ClassCastException if the request's media is not an ImageObject.
        return ((ImageObject) mediaObject).mImagePaths.get(0);
    }

    @Test
    public void run() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The uts plug-ins below get their Activity from here. DownloaderTest shows that without
        // it the save fails with 2001.
        UTSAndroid.INSTANCE.setUniActivity(activity);
        PackageInfo douyin = new PackageInfo();
        douyin.packageName = "com.ss.android.ugc.aweme";
        // Without this package, the Douyin calls are refused with -5 or -6 before any Activity is
        // started.
        shadowOf(activity.getPackageManager()).installPackage(douyin);
        File image = new File(activity.getFilesDir(), "sample.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File text = new File(activity.getFilesDir(), "sample.txt");
        Files.write(text.toPath(), "hello from the sandbox".getBytes(StandardCharsets.UTF_8));

        TiktokPlug module = new TiktokPlug();
        module.mWXSDKInstance = new WXSDKInstance(activity);
        System.out.println("currentVersion -> " + module.currentVersion());
        name = "auth";
        module.auth(JSONObject.parseObject("{scope:'user_info',state:'example-state'}"), js);
        runStartedActivities();
        name = "shareContent";
        module.shareContent(JSONObject.parseObject("{imagePath:'file://" + image + "',state:'one-image'}"), js);
        // Prints the path actually sent, which the module has rewritten from the file path to a
        // content URI.
        System.out.println("shareContent sent " + firstImage(((Share.Request) DouYinOpenApi.lastRequest).mMediaContent.mMediaObject));
        runStartedActivities();
        name = "share";
        module.share(JSONObject.parseObject("{images:['" + image + "'],title:'example',state:'images'}"), js);
        System.out.println("share sent " + firstImage(((Share.Request) DouYinOpenApi.lastRequest).mMediaContent.mMediaObject));
        runStartedActivities();
        name = "shareContentTM";
        module.shareContentTM(JSONObject.parseObject("{url:'https://example.com',title:'card',imageUrl:'" + image + "'}"), js);
        System.out.println("shareContentTM sent " + firstImage(((ShareToContact.Request) DouYinOpenApi.lastRequest).mMediaContent.mMediaObject));
        runStartedActivities();
        name = "openRecord";
        module.openRecord(JSONObject.parseObject("{hashtags:['example'],state:'record'}"), js);
        runStartedActivities();

        // Android's MediaStore keeps the bytes of the new Download entry here.
        ByteArrayOutputStream download = new ByteArrayOutputStream();
        shadowOf(activity.getApplication().getContentResolver())
                .registerOutputStream(Uri.parse(MediaStore.Downloads.EXTERNAL_CONTENT_URI + "/1"), download);
        // The answer may come on another thread. The await gives up after 10 seconds without
        // failing, and the byte check that follows then prints an empty string.
        CountDownLatch saved = new CountDownLatch(1);
        SaveOptionsJSONObject options = new SaveOptionsJSONObject();
        options.setSrcPath(text.getPath());
        options.setFileName("sample.txt");
        options.setSubDir("example");
        UTSCallback answer = new UTSCallback() {
            @Override
            public void invoke(Object... args) {
                UTSJSONObject res = (UTSJSONObject) args[0];
                System.out.println("saveFileToPublicDirByJs -> " + (res.get("path") != null
                        ? "success path " + res.get("path") : "fail " + res.get("code") + " " + res.get("message")));
                saved.countDown();
            }
        };
        // The same callback serves success and fail, telling them apart by whether a path is
        // present.
        options.setSuccess(answer);
        options.setFail(answer);
        uts.sdk.modules.lvDownloader.IndexKt.saveFileToPublicDirByJs(options);
        saved.await(10, SECONDS);
        System.out.println("saveFileToPublicDirByJs wrote \"" + download.toString("UTF-8") + "\"");

        // The device's engine speaks Chinese.
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINA);
        OptionJSONObject speech = new OptionJSONObject();
        speech.setContent("你好，世界");
        speech.setFinish(new UTSCallback() {
            @Override
            public void invoke(Object... args) {
                System.out.println("startSpeechByJs -> finish");
            }
        });
        uts.sdk.modules.xwqTtsSpeaker.IndexKt.startSpeechByJs(speech);
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Robolectric does not complete engine setup by itself. Calling onInit with SUCCESS lets
        // the plug-in go on and speak the queued text.
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        System.out.println("startSpeechByJs spoke " + engine.getLastSpokenText());
        // Runs the work posted to the main looper, such as the finish callback, before pausing.
        shadowOf(Looper.getMainLooper()).idle();
        uts.sdk.modules.xwqTtsSpeaker.IndexKt.pauseSpeechByJs();
        // Pausing stops the engine. Continuing speaks the same text again, which getLastSpokenText
        // shows.
        System.out.println("pauseSpeechByJs -> stopped " + engine.isStopped());
        uts.sdk.modules.xwqTtsSpeaker.IndexKt.continueSpeechByJs();
        System.out.println("continueSpeechByJs spoke " + engine.getLastSpokenText() + " again");
        System.out.println("getEnginesByJs -> " + uts.sdk.modules.xwqTtsSpeaker.IndexKt.getEnginesByJs());
        uts.sdk.modules.xwqTtsSpeaker.IndexKt.destroyTTSByJs();
        System.out.println("destroyTTSByJs -> shut down " + engine.isShutdown());

        View floating = new View(activity);
        // The view must sit under the decor view before attach, because the owner is stored on the
        // root.
        activity.setContentView(floating);
        FxComposeViewLifecycleImp lifecycle = new FxComposeViewLifecycleImp();
        lifecycle.attach(floating);
        System.out.println("attach -> " + ViewTreeLifecycleOwner.get(floating).getLifecycle().getCurrentState());
        lifecycle.windowsVisibility(View.VISIBLE);
        // As FxComposeViewLifecycleImpTest checks, this prints STARTED after attach, RESUMED for
        // VISIBLE, STARTED again for GONE, and a null owner after detach.
        System.out.println("windowsVisibility(VISIBLE) -> " + ViewTreeLifecycleOwner.get(floating).getLifecycle().getCurrentState());
        lifecycle.windowsVisibility(View.GONE);
        System.out.println("windowsVisibility(GONE) -> " + ViewTreeLifecycleOwner.get(floating).getLifecycle().getCurrentState());
        lifecycle.detached(floating);
        System.out.println("detached -> owner " + ViewTreeLifecycleOwner.get(floating));
    }
}
