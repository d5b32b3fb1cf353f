/*
 * Robolectric tests of the JS-facing text-to-speech functions in IndexKt, which drive
 * Robolectric's ShadowTextToSpeech by hand. Each test calls the functions as JS would and fires
 * the engine's init listener itself. It then checks the text spoken, the queue mode, the language,
 * the rate and pitch, and the order of the fail and finish callbacks. The first test expects the
 * same engine across starts, so setUp shuts down any engine left over before each test runs.
 */
package uts.sdk.modules.xwqTtsSpeaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import io.dcloud.uts.UTSAndroid;
import io.dcloud.uts.UTSCallback;

@RunWith(RobolectricTestRunner.class)
public class TtsSpeakerTest {
    private Activity activity;
    /**
     * Each callback appends "<caller> fail <message>" or "<caller> finish", so one list shows both
     * the order and the source of every answer.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The UTS stub hands this Activity to the code under test, so it is set before any start.
        UTSAndroid.INSTANCE.setUniActivity(activity);
        // Shuts down any engine kept from an earlier test, so each test begins without one.
        IndexKt.destroyTTSByJs();
    }

    /** Starts speaking as JS does; the callbacks note what they were told. */
    private void start(String content, String caller) {
        OptionJSONObject option = new OptionJSONObject();
        option.setContent(content);
        // These values come back in the engine's params bundle as 150 for pitch and 200 for rate,
        // as the first test checks.
        option.setPitch(1.5);
        option.setSpeechRate(2);
        option.setFail(new UTSCallback() {
            @Override
            public void invoke(Object... args) {
                // args[0] is cast to Info, and only its message is kept.
                calls.add(caller + " fail " + ((Info) args[0]).getMessage());
            }
        });
        option.setFinish(new UTSCallback() {
            @Override
            public void invoke(Object... args) {
                calls.add(caller + " finish");
            }
        });
        IndexKt.startSpeechByJs(option);
    }

    private TextToSpeech tts() {
        // Robolectric records each TextToSpeech that is built, so this is the engine made most
        // recently, or null if none was.
        return ShadowTextToSpeech.getLastTextToSpeechInstance();
    }

    private ShadowTextToSpeech engine() {
        return shadowOf(tts());
    }

    @Test
    public void startSpeaksChineseAndFinishes() {
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINA);
        start("你好", "first");
        // Nothing is spoken until onInit fires, and the test fires it itself.
        assertNull(engine().getLastSpokenText());
        engine().getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("你好", engine().getLastSpokenText());
        assertEquals(TextToSpeech.QUEUE_FLUSH, engine().getQueueMode());
        assertEquals(Locale.CHINA, engine().getCurrentLanguage());
        // Read from TextToSpeech's private mParams bundle, where the framework scales 1.0 to 100:
        // rate 2 gives 200 and pitch 1.5 gives 150.
        Bundle params = ReflectionHelpers.getField(tts(), "mParams");
        assertEquals(200, params.getInt("rate"));
        assertEquals(150, params.getInt("pitch"));
        // Runs the main looper's pending tasks before the finish callback is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("first finish"), calls);

        TextToSpeech first = tts();
        // A second start reuses the engine that is already initialised and speaks with no second
        // onInit.
        start("再见", "second");
        assertSame(first, tts());
        assertEquals("再见", engine().getLastSpokenText());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("first finish", "second finish"), calls);
    }

    @Test
    public void startFailsWithoutEngineOrChinese() {
        start("你好", "a");
        TextToSpeech failed = tts();
        // A failed init makes the code shut that engine down and report the init failure to "a".
        engine().getOnInitListener().onInit(TextToSpeech.ERROR);
        assertTrue(shadowOf(failed).isShutdown());
        // After a failed init, the next start builds a new engine rather than reusing the one that
        // was shut down.
        start("你好", "b");
        assertNotSame(failed, tts());
        // Init succeeds, but this test added no language availability, so Chinese is unsupported
        // and "b" fails.
        engine().getOnInitListener().onInit(TextToSpeech.SUCCESS);
        start("你好", "c");
        engine().getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(Arrays.asList("a fail TTS初始化失败", "b fail 语言数据缺失或不支持", "c fail 语言数据缺失或不支持"),
                calls);
        // Neither "b" nor "c" reached speak.
        assertNull(engine().getLastSpokenText());
    }

    @Test
    public void pauseStopAndContinue() {
        // Continue with no engine does nothing and builds none.
        IndexKt.continueSpeechByJs();
        assertNull(tts());
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINA);
        start("你好", "a");
        IndexKt.continueSpeechByJs();
        // Before init, continue leaves the last spoken text empty rather than null, so a speak
        // call with empty text reached the engine.
        assertEquals("", engine().getLastSpokenText());
        engine().getOnInitListener().onInit(TextToSpeech.SUCCESS);
        IndexKt.pauseSpeechByJs();
        // Pause stops the engine; continue then speaks the whole text again, appended with
        // QUEUE_ADD instead of flushing the queue.
        assertTrue(engine().isStopped());
        IndexKt.continueSpeechByJs();
        assertEquals("你好", engine().getLastSpokenText());
        assertEquals(TextToSpeech.QUEUE_ADD, engine().getQueueMode());
        IndexKt.stopSpeechByJs();
        assertTrue(engine().isStopped());
    }

    @Test
    public void listsInstalledEngines() {
        // With no TTS service registered, the list is empty.
        assertTrue(IndexKt.getEnginesByJs().isEmpty());
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.example.tts";
        info.serviceInfo.name = "com.example.tts.Engine";
        info.serviceInfo.applicationInfo = new ApplicationInfo();
        // Registers a fake engine service for the TTS service intent, and a start follows so an
        // engine exists to list it; the result holds package names.
        shadowOf(activity.getPackageManager())
                .addResolveInfoForIntent(new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), info);
        start("你好", "a");
        assertEquals(Arrays.asList("com.example.tts"), IndexKt.getEnginesByJs());
    }

    @Test
    public void destroyShutsTheEngineDownAndTheNextStartBuildsAnother() {
        start("你好", "a");
        TextToSpeech first = tts();
        // Destroy shuts the engine down even though its onInit never fired.
        IndexKt.destroyTTSByJs();
        assertTrue(shadowOf(first).isShutdown());
        start("你好", "b");
        assertNotSame(first, tts());
    }
}
