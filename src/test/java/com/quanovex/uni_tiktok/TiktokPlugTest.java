package com.quanovex.uni_tiktok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TiktokPlugTest {
    private Activity activity;
    private TiktokPlug module;
    private final List<Object> results = new ArrayList<>();
    private final JSCallback callback = new JSCallback() {
        @Override
        public void invoke(Object data) {
            results.add(data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            results.add(data);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo douyin = new PackageInfo();
        douyin.packageName = "com.ss.android.ugc.aweme";
        shadowOf(activity.getPackageManager()).installPackage(douyin);
        module = new TiktokPlug();
        module.mWXSDKInstance = new WXSDKInstance(activity);
    }

    /** Plays the host: opens the Activity Douyin answered, then delivers the broadcasts. */
    private JSONObject answer() throws Exception {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class),
                started).create();
        shadowOf(Looper.getMainLooper()).idle();
        return (JSONObject) results.get(results.size() - 1);
    }

    @Test
    public void currentVersion() {
        assertEquals("0.1.9.9", module.currentVersion());
    }

    @Test
    public void authAnswersWithCodeStateAndScope() throws Exception {
        module.auth(JSONObject.parseObject("{scope:'user_info',state:'s1'}"), callback);
        JSONObject res = answer();
        assertEquals(0, res.get("code"));
        assertEquals("s1", res.get("state"));
        assertEquals("user_info", res.get("scope"));
        assertTrue(res.getString("authCode").length() > 0);
    }
}
