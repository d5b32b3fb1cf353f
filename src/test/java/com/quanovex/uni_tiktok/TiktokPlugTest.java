/*
 * Tests TiktokPlug's JS-facing methods under Robolectric, with Douyin shown as installed. Each
 * test calls a method with fastjson arguments and looks at the request kept in
 * DouYinOpenApi.lastRequest. answer() then opens the Activity the module started, and the
 * broadcast it sends is delivered back through the module's receiver to the callback. The tests
 * check the error codes for missing arguments or a missing Douyin, and that local file paths are
 * sent as content URIs under PROVIDER. They also check that each answer reaches the callback only
 * once.
 */
package com.quanovex.uni_tiktok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.bytedance.sdk.open.aweme.base.ImageAlbumObject;
import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.MicroAppObject;
import com.bytedance.sdk.open.aweme.base.MixObject;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.base.openentity.CustomSticker;
import com.bytedance.sdk.open.aweme.base.openentity.HashtagSticker;
import com.bytedance.sdk.open.aweme.base.openentity.HashtagTitleMarker;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.ShareToContact;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.bytedance.sdk.open.douyin.model.OpenRecord;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TiktokPlugTest {
    private static final String DOUYIN = "com.ss.android.ugc.aweme";
    private static final String PROVIDER = "content://com.quanovex.uni_tiktok.tiktokfileprovider/";
    private Activity activity;
    private TiktokPlug module;
    private String image;
    /**
     * Every value the module hands to the callback, oldest first. last() reads the newest one, and
     * the size shows how many answers arrived.
     */
    private final List<JSONObject> results = new ArrayList<>();
    /**
     * Both invoke variants record their value, so the tests do not depend on which one the module
     * calls.
     */
    private final JSCallback callback = new JSCallback() {
        @Override
        public void invoke(Object data) {
            results.add((JSONObject) data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            results.add((JSONObject) data);
        }
    };

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps the roots of the first test's temporary folders.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo douyin = new PackageInfo();
        douyin.packageName = DOUYIN;
        // With this package installed, the module's Douyin check passes. uninstallDouyin removes
        // it to reach the -5 and -6 refusals.
        shadowOf(activity.getPackageManager()).installPackage(douyin);
        module = new TiktokPlug();
        // Activities started by the module show up on this activity's shadow, which answer() and
        // the refusal checks read.
        module.mWXSDKInstance = new WXSDKInstance(activity);
        image = new File(activity.getFilesDir(), "a.png").getPath();
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A 64 by 32 PNG. The width 64 is what the custom sticker test divides by the screen
            // width.
            Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static JSONObject json(String text) {
        return JSONObject.parseObject(text);
    }

    /** Plays the host: opens the Activity that Douyin answered, then delivers the broadcasts. */
    private JSONObject answer() throws Exception {
        // Takes the oldest Intent started and not yet read. If an earlier request's Intent is
        // still queued, it is opened instead.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        // Builds the Activity class named in the started Intent, using that Intent, and only
        // creates it. onCreate is enough to handle the answer and send the broadcast.
        Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class),
                started).create();
        // Broadcasts are delivered on the main looper. Without idle(), last() would return an
        // older result, or throw when results is empty.
        shadowOf(Looper.getMainLooper()).idle();
        return last();
    }

    private JSONObject last() {
        // Throws IndexOutOfBoundsException if no answer has arrived yet.
        return results.get(results.size() - 1);
    }

    private void broadcast(Intent intent) {
        activity.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void uninstallDouyin() {
        shadowOf(activity.getPackageManager()).deletePackage(DOUYIN);
    }

    @Test
    public void currentVersion() {
        assertEquals("0.1.9.9", module.currentVersion());
    }

    @Test
    public void authAnswersWithCodeStateAndScope() throws Exception {
        module.auth(json("{scope:'user_info',state:'s1'}"), callback);
        JSONObject res = answer();
        // The success code comes back as an Integer 0, and the scope asked for is echoed back next
        // to the state.
        assertEquals(0, res.get("code"));
        assertEquals("s1", res.get("state"));
        assertEquals("user_info", res.get("scope"));
        assertTrue(res.getString("authCode").length() > 0);
    }

    @Test
    public void authRefusesMissingArguments() {
        // No scope gives -6 and no state gives -7. With Douyin removed, even an empty object gives
        // -5, so the install check runs before the argument checks.
        module.auth(json("{state:'s1'}"), callback);
        assertEquals(-6, last().get("code"));
        module.auth(json("{scope:'user_info'}"), callback);
        assertEquals(-7, last().get("code"));
        uninstallDouyin();
        module.auth(json("{}"), callback);
        assertEquals(-5, last().get("code"));
        // None of the refusals opened an Activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareContentSharesOneImageWithStickersAndColours() throws Exception {
        // The "#FF0000" topColor is parsed into shareDailyBGBaseColor, which equals Color.RED.
        module.shareContent(json("{imagePath:'file://" + image + "',state:'s2',topColor:'#FF0000',"
                + "hashtagStickerList:[{name:'tag',offsetX:0.5}]}"), callback);
        Share.Request sent = (Share.Request) DouYinOpenApi.lastRequest;
        assertTrue(((ImageObject) sent.mMediaContent.mMediaObject).mImagePaths.get(0).startsWith(PROVIDER));
        assertEquals("tag", ((HashtagSticker) sent.shareParam.stickersObject.stickers.get(0)).name);
        assertEquals(Color.RED, sent.shareParam.shareDailyBGBaseColor);
        JSONObject res = answer();
        assertEquals(0, res.get("code"));
        assertEquals("s2", res.get("state"));
    }

    @Test
    public void shareSendsImagesWithTitleAndCustomSticker() throws Exception {
        // The marker's start 3 is the index of "#" in "hi #tag": h is 0, i is 1, the space is 2,
        // and # is 3.
        module.share(json("{images:['file://" + image + "'],state:'s3',title:'hi #tag',"
                + "hashtagTitleMarker:[{name:'tag',start:3}],customSticker:[{path:'file://" + image + "',maxWidth:100}]}"),
                callback);
        Share.Request sent = (Share.Request) DouYinOpenApi.lastRequest;
        assertTrue(((ImageObject) sent.mMediaContent.mMediaObject).mImagePaths.get(0).startsWith(PROVIDER));
        assertEquals("hi #tag", sent.shareParam.titleObject.title);
        assertEquals(3, sent.shareParam.titleObject.markers.get(0).start);
        assertEquals("tag", ((HashtagTitleMarker) sent.shareParam.titleObject.markers.get(0)).name);
        CustomSticker sticker = (CustomSticker) sent.shareParam.stickersObject.stickers.get(0);
        assertTrue(sticker.path.startsWith(PROVIDER));
        // The sticker's normalized width is the PNG's width over the screen width. On a
        // 320-pixel-wide screen that is 64 / 320 = 0.2.
        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        assertEquals(64f / screenWidth, sticker.normalizedSizeX, 1e-6);
        JSONObject res = answer();
        assertEquals(0, res.get("code"));
        assertEquals("s3", res.get("state"));
    }

    @Test
    public void shareBuildsVideosMixAlbumAndContacts() throws Exception {
        String file = "'file://" + image + "'";
        // Videos alone give a VideoObject. With no state given, the request's mState is the empty
        // string, not null.
        module.share(json("{videos:[" + file + "]}"), callback);
        assertTrue(((VideoObject) ((Share.Request) DouYinOpenApi.lastRequest).mMediaContent.mMediaObject)
                .mVideoPaths.get(0).startsWith(PROVIDER));
        assertEquals("", ((Share.Request) DouYinOpenApi.lastRequest).mState);
        // One video plus two images make a MixObject with all 3 paths.
        module.share(json("{videos:[" + file + "],images:[" + file + "," + file + "]}"), callback);
        assertEquals(3, ((MixObject) ((Share.Request) DouYinOpenApi.lastRequest).mMediaContent.mMediaObject)
                .mMediaPaths.size());
        // isImageAlbum switches to an ImageAlbumObject and sets newShare.
        module.share(json("{images:[" + file + "],isImageAlbum:true}"), callback);
        Share.Request album = (Share.Request) DouYinOpenApi.lastRequest;
        assertTrue(album.mMediaContent.mMediaObject instanceof ImageAlbumObject);
        assertTrue(album.newShare);
        // iscontact sends a ShareToContact.Request. The html option becomes its htmlObject, and
        // the images stay an ImageObject.
        module.share(json("{images:[" + file + "],iscontact:true,state:'s4',html:{url:'https://a.b',title:'t'}}"),
                callback);
        ShareToContact.Request contact = (ShareToContact.Request) DouYinOpenApi.lastRequest;
        assertNotNull(contact.htmlObject);
        assertTrue(contact.mMediaContent.mMediaObject instanceof ImageObject);
        // Each of the four shares above started an Activity. Without clearing them, answer() would
        // open the first one instead of the s5 share.
        shadowOf(activity).clearNextStartedActivities();
        module.share(json("{images:[" + file + "],iscontact:true,state:'s5'}"), callback);
        JSONObject res = answer();
        assertEquals(0, res.get("code"));
        assertEquals("s5", res.get("state"));
    }

    @Test
    public void shareRefusesMissingMedia() {
        // Argument errors here come back as String codes: "-7" for no media, "-9" for an empty
        // images list, "-10" for an empty videos list. The missing Douyin check below gives the
        // Integer -5. assertEquals compares the boxed values, so the type matters.
        module.share(json("{state:'s'}"), callback);
        assertEquals("-7", last().get("code"));
        module.share(json("{images:[]}"), callback);
        assertEquals("-9", last().get("code"));
        module.share(json("{videos:[]}"), callback);
        assertEquals("-10", last().get("code"));
        uninstallDouyin();
        module.share(json("{images:['" + image + "']}"), callback);
        assertEquals(-5, last().get("code"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareContentTMSendsCardImageOrMicroApp() throws Exception {
        // url and title make the html card, and imageUrl is shared as a content URI image.
        module.shareContentTM(json("{url:'https://a.b',title:'t',imageUrl:'file://" + image + "'}"), callback);
        ShareToContact.Request sent = (ShareToContact.Request) DouYinOpenApi.lastRequest;
        assertNotNull(sent.htmlObject);
        assertTrue(((ImageObject) sent.mMediaContent.mMediaObject).mImagePaths.get(0).startsWith(PROVIDER));
        assertEquals(0, answer().get("code"));
        // microAppInfo makes the media a MicroAppObject with the given appId. Here imageUrl is a
        // plain path.
        module.shareContentTM(json("{imageUrl:'" + image + "',microAppInfo:{appId:'tt1',title:'m'}}"), callback);
        sent = (ShareToContact.Request) DouYinOpenApi.lastRequest;
        assertEquals("tt1", ((MicroAppObject) sent.mMediaContent.mMediaObject).appId);
        uninstallDouyin();
        // With Douyin missing, shareContentTM answers -6, not the -5 that auth and share give.
        module.shareContentTM(json("{url:'https://a.b'}"), callback);
        assertEquals(-6, last().get("code"));
    }

    @Test
    public void openRecordSendsHashtagsTitlePoiAndTask() throws Exception {
        // start 3 points at the "@" in "go @me". taskId 42 ends up in extras as the long
        // "micro_app_task_id".
        module.openRecord(json("{hashtags:['h1'],title:'go @me',mentionTitleMarker:[{openId:'o1',start:3}],"
                + "poiId:'p1',taskId:42,agentClientKey:'k',state:'s6'}"), callback);
        OpenRecord.Request sent = (OpenRecord.Request) DouYinOpenApi.lastRequest;
        assertEquals("h1", sent.mHashTagList.get(0));
        assertEquals("go @me", sent.shareParam.titleObject.title);
        assertEquals("p1", sent.shareParam.poiId);
        assertEquals(42L, sent.extras.getLong("micro_app_task_id"));
        JSONObject res = answer();
        assertEquals(0, res.get("code"));
        assertEquals("s6", res.get("state"));
        uninstallDouyin();
        module.openRecord(json("{}"), callback);
        assertEquals(-6, last().get("code"));
    }

    @Test
    public void receiverTurnsEachAnswerIntoOneResult() {
        module.auth(json("{scope:'user_info',state:'s'}"), callback);
        // Sends the answer broadcast directly, with no Activity involved. Code -2 gets a fixed
        // message even though the Intent carries no "msg".
        broadcast(new Intent("tiktokshare").putExtra("type", "auth").putExtra("code", -2));
        assertEquals(-2, last().get("code"));
        assertEquals("取消授权", last().get("msg"));
        // The receivers are gone after one result.
        broadcast(new Intent("tiktokshare").putExtra("type", "auth").putExtra("code", 0));
        // The second broadcast produced nothing, because one answer per call is the limit.
        assertEquals(1, results.size());

        module.auth(json("{scope:'user_info',state:'s'}"), callback);
        // For other codes, the broadcast's own msg is passed through.
        broadcast(new Intent("tiktokshare").putExtra("type", "auth").putExtra("code", -4).putExtra("msg", "denied"));
        assertEquals(-4, last().get("code"));
        assertEquals("denied", last().get("msg"));

        module.share(json("{images:['" + image + "'],state:'s'}"), callback);
        broadcast(new Intent("tiktokshare").putExtra("type", "share").putExtra("code", -3).putExtra("state", "s"));
        assertEquals(-3, last().get("code"));
        // A failed share answer does not carry the broadcast's state on to JS.
        assertNull(last().get("state"));

        module.share(json("{images:['" + image + "']}"), callback);
        // ACTION_STAY_IN_TT is answered with code 1.
        broadcast(new Intent(TiktokPlug.ACTION_STAY_IN_TT));
        assertEquals(1, last().get("code"));

        module.share(json("{images:['" + image + "']}"), callback);
        module.destroy();
        broadcast(new Intent("tiktokshare").putExtra("type", "share").putExtra("code", 0));
        // After destroy(), the share broadcast is ignored. The four results are the -2, -4, -3 and
        // 1 answers above.
        assertEquals(4, results.size());
    }
}
