/*
 * Turns each answer Douyin sends back into a "tiktokshare" broadcast. onCreate hands the launching
 * Intent to the SDK with this Activity as the handler, and then closes at once. onResp copies the
 * result code, message and state into the broadcast and adds a "type" taken from the response's
 * class.
 */
package com.bytedance.sdk.share.demo.douyinapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.model.OpenRecord;

/**
 * Douyin opens this Activity with its answer. The answer goes on to TiktokPlug's receiver as the
 * "tiktokshare" broadcast, kept inside this app.
 */
public class DouYinEntryActivity extends Activity implements IApiEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent reads the response out of the launching Intent and gives it to this
        // Activity as the IApiEventHandler. finish then closes the Activity without it ever
        // showing anything.
        DouYinOpenApiFactory.create(this).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Intent intent = new Intent("tiktokshare");
        // Without setPackage, the broadcast, which carries the auth code, would reach any app that
        // registers for the "tiktokshare" action.
        intent.setPackage(getPackageName());
        // code, msg and state are added for every kind of response, so the receiver can always
        // read them whatever the type.
        intent.putExtra("code", resp.errorCode);
        intent.putExtra("msg", resp.errorMsg);
        intent.putExtra("state", resp.state);
        // The response class picks the type. An Authorization.Response becomes "auth" and also
        // carries authCode and grantedPermissions. An OpenRecord.Response becomes "openRecord".
        // Anything else falls through to "share".
        if (resp instanceof Authorization.Response) {
            intent.putExtra("type", "auth");
            intent.putExtra("authCode", ((Authorization.Response) resp).authCode);
            intent.putExtra("grantedPermissions", ((Authorization.Response) resp).grantedPermissions);
        } else if (resp instanceof OpenRecord.Response) {
            intent.putExtra("type", "openRecord");
        } else {
            // A share or a share to contacts.
            intent.putExtra("type", "share");
        }
        sendBroadcast(intent);
    }
}
