// Stand-in for the Douyin open SDK (com.bytedance.sdk.open) and the Douyin app behind it, which no
// registry serves: Douyin counts as installed when its package is, and it answers each request as
// when its user confirms, by starting the request's callerLocalEntry Activity with the answer.
package com.bytedance.sdk.open.douyin.api;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.ShareToContact;
import com.bytedance.sdk.open.douyin.model.OpenRecord;

import java.util.UUID;

public class DouYinOpenApi {
    private static final String DOUYIN_PACKAGE = "com.ss.android.ugc.aweme";
    private static final String KEY_TYPE = "_douyin_answer_type";
    private static final String KEY_ERROR_CODE = "_douyin_error_code";
    private static final String KEY_STATE = "_douyin_state";
    private static final String KEY_AUTH_CODE = "_douyin_auth_code";
    private static final String KEY_GRANTED = "_douyin_granted_permissions";
    private static final int TYPE_AUTH = 1;
    private static final int TYPE_SHARE = 2;
    private static final int TYPE_CONTACT = 3;
    private static final int TYPE_RECORD = 4;

    /** The last request Douyin was given, for a test or the example to read. */
    public static BaseReq lastRequest;

    private final Activity activity;

    public DouYinOpenApi(Activity activity) {
        this.activity = activity;
    }

    public boolean isAppInstalled() {
        try {
            activity.getPackageManager().getPackageInfo(DOUYIN_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Every support check here only repeats isAppInstalled. The Douyin SDK also weighs the
     * installed app's version, so in this stub any installed Douyin supports each feature.
     */
    public boolean isShareSupportFileProvider() {
        return isAppInstalled();
    }

    public boolean isAppSupportMixShare() {
        return isAppInstalled();
    }

    public boolean isAppSupportShareToContacts() {
        return isAppInstalled();
    }

    public boolean isAppSupportShareToPublish() {
        return isAppInstalled();
    }

    public boolean isSupportOpenRecordPage() {
        return isAppInstalled();
    }

    public boolean authorize(Authorization.Request request) {
        Bundle answer = new Bundle();
        // The SDK gets its code from Douyin after the user agrees. This stub instead makes a
        // random code and grants exactly the requested scope, ignoring both optional scopes.
        answer.putString(KEY_AUTH_CODE, UUID.randomUUID().toString());
        answer.putString(KEY_GRANTED, request.scope);
        return answer(request, TYPE_AUTH, request.state, answer);
    }

    public boolean share(Share.Request request) {
        return answer(request, TYPE_SHARE, request.mState, new Bundle());
    }

    public boolean shareToContacts(ShareToContact.Request request) {
        return answer(request, TYPE_CONTACT, request.mState, new Bundle());
    }

    public boolean openRecordPage(OpenRecord.Request request) {
        return answer(request, TYPE_RECORD, request.mState, new Bundle());
    }

    private boolean answer(BaseReq request, int type, String state, Bundle answer) {
        lastRequest = request;
        answer.putInt(KEY_TYPE, type);
        answer.putInt(KEY_ERROR_CODE, 0);
        answer.putString(KEY_STATE, state);
        activity.startActivity(new Intent()
                .setClassName(activity.getPackageName(), request.callerLocalEntry)
                .putExtras(answer));
        return true;
    }

    /** Turns Douyin's answer back into its response; false when the intent holds none. */
    public boolean handleIntent(Intent intent, IApiEventHandler handler) {
        Bundle answer = intent == null ? null : intent.getExtras();
        if (answer == null || !answer.containsKey(KEY_TYPE)) {
            return false;
        }
        BaseResp resp;
        switch (answer.getInt(KEY_TYPE)) {
            case TYPE_AUTH:
                Authorization.Response auth = new Authorization.Response();
                auth.authCode = answer.getString(KEY_AUTH_CODE);
                auth.grantedPermissions = answer.getString(KEY_GRANTED);
                resp = auth;
                break;
            case TYPE_SHARE:
                resp = new Share.Response();
                break;
            case TYPE_CONTACT:
                resp = new ShareToContact.Response();
                break;
            default:
                resp = new OpenRecord.Response();
        }
        resp.errorCode = answer.getInt(KEY_ERROR_CODE);
        resp.state = answer.getString(KEY_STATE);
        handler.onResp(resp);
        return true;
    }
}
