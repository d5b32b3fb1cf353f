/*
 * Connects Weex JavaScript calls to the Douyin open SDK for authorization, publish shares, contact
 * shares and opening the record page, and sends each outcome back through a JS callback. Each
 * method that takes a callback stores it in one shared field, recreates the SDK API from the
 * current Activity, checks that the app is installed and turns the JSON options into an SDK
 * request. On the way to handing that request to the SDK, it registers the result receivers. Early
 * failures are reported at once with a code and message. The later result arrives as a broadcast
 * that the inner receiver turns into JSON for the last stored callback. After the first broadcast
 * it handles, both receivers are unregistered, so the next request registers them again. Local
 * media paths are sent either as plain file paths or as granted content URIs, depending on what
 * the installed app supports.
 */
package com.quanovex.uni_tiktok;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.base.ImageAlbumObject;
import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.MicroAppInfo;
import com.bytedance.sdk.open.aweme.base.MicroAppObject;
import com.bytedance.sdk.open.aweme.base.MixObject;
import com.bytedance.sdk.open.aweme.base.MusicParamObject;
import com.bytedance.sdk.open.aweme.base.ShareParam;
import com.bytedance.sdk.open.aweme.base.StickersObject;
import com.bytedance.sdk.open.aweme.base.TitleObject;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.base.openentity.CustomSticker;
import com.bytedance.sdk.open.aweme.base.openentity.HashtagSticker;
import com.bytedance.sdk.open.aweme.base.openentity.HashtagTitleMarker;
import com.bytedance.sdk.open.aweme.base.openentity.MentionSticker;
import com.bytedance.sdk.open.aweme.base.openentity.MentionTitleMarker;
import com.bytedance.sdk.open.aweme.base.openentity.PoiSticker;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.ShareToContact;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.bytedance.sdk.open.douyin.model.ContactHtmlObject;
import com.bytedance.sdk.open.douyin.model.OpenRecord;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.io.File;
import java.util.ArrayList;

public class TiktokPlug extends WXSDKEngine.DestroyableModule {

    /**
     * Callback of the most recent JS call. Each entry method overwrites it, so a broadcast result
     * goes to whichever callback was stored last.
     */
    private JSCallback _jsCallback;

    /**
     * Tag for the inner receiver's log line for each received action.
     */
    private String TAG = "TiktokPlug";

    /**
     * Action listened for by stayReceiver. On API 33 and above that receiver is registered as
     * exported, so broadcasts from other apps can reach it.
     */
    public static final String ACTION_STAY_IN_TT = "com.aweme.opensdk.action.stay.in.dy";

    /**
     * SDK entry point, recreated from the current Activity at the start of every JS method. The
     * receivers and getFileUri do not use it.
     */
    DouYinOpenApi douYinOpenApi;

    /**
     * Starts an authorization request, with checks run in order so the first failing one decides
     * the code: app not installed gives -5, empty "scope" gives -6, and empty "state" gives -7.
     * For example, an empty scope on a device without the app reports -5. Optional scopes are set
     * only when non-empty, and the second one is read from the "mOptionalScope1" key. The receiver
     * handles the later result when its type is "auth".
     */
    @JSMethod(uiThread = true)
    public void auth(JSONObject json, JSCallback callback) {
        this._jsCallback = callback;
        JSONObject resData = new JSONObject();
        String scope = json.getString("scope");
        String state = json.getString("state");
        String optionalScope0 = json.getString("optionalScope0");
        String optionalScope1 = json.getString("mOptionalScope1");
        // The cast throws ClassCastException when the Weex instance context is not an Activity.
        Activity activity = (Activity) mWXSDKInstance.getContext();
        // 初始化SDK实例
        douYinOpenApi = DouYinOpenApiFactory.create(activity);

        if (!douYinOpenApi.isAppInstalled()) {
            resData.put("code", -5);
            resData.put("msg", "未安装抖音");
            this._jsCallback.invoke(resData);
            return;
        }

        if (TextUtils.isEmpty(scope)) {
            resData.put("code", -6);
            resData.put("msg", "授权域 scope 不能为空");
            callback.invoke(resData);
            return;
        }
        if (TextUtils.isEmpty(state)) {
            resData.put("code", -7);
            resData.put("msg", "授权请求 state 不能为空");
            callback.invoke(resData);
            return;
        }

        Authorization.Request request = new Authorization.Request();
        request.scope = scope;
        if (!TextUtils.isEmpty(optionalScope0)) {
            request.optionalScope0 = optionalScope0;
        }
        if (!TextUtils.isEmpty(optionalScope1)) {
            request.optionalScope1 = optionalScope1;
        }
        request.state = state;

        // callerLocalEntry is set only when that class can be loaded in this app; otherwise the
        // request leaves it unset.
        if (isDouYinEntryExist()) { // 检查呼起授权页的Activity，实现回调到抖音新版SDK
            request.callerLocalEntry = "com.bytedance.sdk.share.demo.douyinapi.DouYinEntryActivity";
        }
        // Registration happens before authorize, so the receivers are already listening when a
        // result broadcast comes in.
        setReceiver();
        douYinOpenApi.authorize(request);
    }

    /**
     * Reports whether the entry activity class is on this app's classpath. Class.forName succeeds
     * for a present class, and any Exception while loading, such as ClassNotFoundException, yields
     * false. Every share and auth method calls it and, on true, puts the same class name into
     * callerLocalEntry.
     */
    public static boolean isDouYinEntryExist() {
        String entry = "com.bytedance.sdk.share.demo.douyinapi.DouYinEntryActivity";
        try {
            Class.forName(entry);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Builds a publish share from at most one image path and one video path, plus hashtag and
     * mention stickers, optional mini-app info and background colors. The media object is chosen
     * by assignment order: an image path sets an ImageObject, and a video path then replaces it
     * with a VideoObject. When both are given, only the video is shared; with neither,
     * mMediaObject is left unset. Not-installed reports -5 and returns before any receiver is
     * registered.
     */
    @JSMethod(uiThread = false)
    public void shareContent(JSONObject json, JSCallback callback) {
        _jsCallback = callback;
        //实例化sdk接口
        Activity activity = (Activity) mWXSDKInstance.getContext();
        // 初始化SDK实例
        douYinOpenApi = DouYinOpenApiFactory.create(activity);
        if (!douYinOpenApi.isAppInstalled()) {
            JSONObject resData = new JSONObject();
            resData.put("code", -5);
            resData.put("msg", "未安装抖音");
            _jsCallback.invoke(resData);
            return;
        }
        ArrayList<String> imagePaths = new ArrayList<>();
        String imagePath = json.getString("imagePath");
        if (!TextUtils.isEmpty(imagePath)) {
            if (this.douYinOpenApi.isShareSupportFileProvider()) { // 抖音版本支持FileProvider方式分享含图片、视频文件
                imagePaths.add(getFileUri(imagePath.replace("file://", "")));
            } else { // 低版本抖音依旧走旧的方式传递分享的文件Uri
                imagePaths.add(imagePath.replace("file://", ""));
            }
        }
        ArrayList<String> videoPaths = new ArrayList<>();
        String videoPath = json.getString("videoPath");
        if (!TextUtils.isEmpty(videoPath)) {
            if (this.douYinOpenApi.isShareSupportFileProvider()) { // 抖音版本支持FileProvider方式分享含图片、视频文件
                videoPaths.add(getFileUri(videoPath.replace("file://", "")));
            } else { // 低版本抖音依旧走旧的方式传递分享的文件Uri
                videoPaths.add(videoPath.replace("file://", ""));
            }
        }
        Share.Request request = new Share.Request();
        request.mMediaContent = new MediaContent();
        ImageObject imageObject = new ImageObject();
        if(imagePaths.size() > 0){
            imageObject.mImagePaths = imagePaths;
            request.mMediaContent.mMediaObject = imageObject;
        }
        VideoObject videoObject = new VideoObject();
        if(videoPaths.size() > 0){
            videoObject.mVideoPaths = videoPaths;
            request.mMediaContent.mMediaObject = videoObject;
        }
        request.shareToType = 1;
        if (!TextUtils.isEmpty(json.getString("state"))) {
            request.mState = json.getString("state");
        }

        // Mini-app fields are read here from "appId", "title", "description" and "path". share()
        // reads "appid" and "url" instead, so the same JS object does not fit both methods.
        JSONObject microAppInfo = json.getJSONObject("microAppInfo");
        if(microAppInfo != null){
            MicroAppInfo microAppInfo1 = new MicroAppInfo();
            microAppInfo1.setAppId(microAppInfo.getString("appId"));
            microAppInfo1.setAppTitle(microAppInfo.getString("title"));
            microAppInfo1.setDescription(microAppInfo.getString("description"));
            microAppInfo1.setAppUrl(microAppInfo.getString("path"));
            request.mMicroAppInfo = microAppInfo1;
        }

        ShareParam shareParam = new ShareParam();
        StickersObject stickersObject = new StickersObject();
        JSONArray hashtagStickerList = json.getJSONArray("hashtagStickerList");
        if(hashtagStickerList != null){
            // Offsets come from getFloatValue, which yields 0 for a missing key, so an item
            // without offsets sits at 0,0. Stickers are added in array order.
            for(int i =0; i < hashtagStickerList.size();i++){
                JSONObject item = hashtagStickerList.getJSONObject(i);
                HashtagSticker hashtagSticker = new HashtagSticker();
                hashtagSticker.name = item.getString("name");
                hashtagSticker.offsetX = item.getFloatValue("offsetX");
                hashtagSticker.offsetY = item.getFloatValue("offsetY");
                stickersObject.addSticker(hashtagSticker);
            }
        }

        JSONArray mentionStickerList = json.getJSONArray("mentionStickerList");
        if(mentionStickerList != null){
            for(int i =0; i < mentionStickerList.size();i++){
                JSONObject item = mentionStickerList.getJSONObject(i);
                MentionSticker mentionSticker = new MentionSticker();
                mentionSticker.openId = item.getString("openId");
                mentionSticker.offsetX = item.getFloatValue("offsetX");
                mentionSticker.offsetY = item.getFloatValue("offsetY");
                stickersObject.addSticker(mentionSticker);
            }
        }
        // The stickers object is attached even when both lists are absent, and then it holds no
        // stickers.
        shareParam.stickersObject = stickersObject;
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for an unknown color. That exception ends the call after the
        // callback was stored but before any result is sent.
        String topColor = json.getString("topColor");
        if(!TextUtils.isEmpty(topColor)){
            shareParam.shareDailyBGBaseColor = Color.parseColor(topColor);
        }
        String bottomColor = json.getString("bottomColor");
        if(!TextUtils.isEmpty(bottomColor)){
            shareParam.shareDailyBGComplementaryColor = Color.parseColor(bottomColor);
        }
        request.shareParam = shareParam;
        if (isDouYinEntryExist()) { // 检查分享请求的Activity，实现回调到抖音新版SDK
            request.callerLocalEntry = "com.bytedance.sdk.share.demo.douyinapi.DouYinEntryActivity";
        }
        setReceiver();
        douYinOpenApi.share(request);
    }
    /**
     * Main share entry. It routes to a publish share, or to a contact share when "iscontact" is
     * true. Two requests are filled side by side. request gets media, mini-app info, hashtags,
     * shareParam and shareToPublish. shareRequest gets only non-album media, state, html and
     * callerLocalEntry. Media comes from the "images" and "videos" arrays: images only, videos
     * only, both as a mixed share, or neither as an error. All option parsing runs before the
     * media checks, so a bad color or number throws before those error codes can be returned.
     */
    @JSMethod(uiThread = true)
    public void share(JSONObject json, JSCallback callback) {
        _jsCallback = callback;
        Activity activity = (Activity) mWXSDKInstance.getContext();
        // 初始化SDK实例
        douYinOpenApi = DouYinOpenApiFactory.create(activity);
        if (!douYinOpenApi.isAppInstalled()) {
            JSONObject resData = new JSONObject();
            resData.put("code", -5);
            resData.put("msg", "未安装抖音");
            _jsCallback.invoke(resData);
            return;
        }

        ShareToContact.Request shareRequest = new ShareToContact.Request();
        Share.Request request = new Share.Request();
        ArrayList<String> mediaPaths = new ArrayList<>();
        JSONArray images = json.getJSONArray("images");
        JSONArray hashtags = json.getJSONArray("hashtags");
        JSONArray videos = json.getJSONArray("videos");

        String state = json.getString("state");
        boolean isContact = json.getBooleanValue("iscontact");
        // Images-only case. When both arrays are present this is skipped and the mixed branch
        // fills mediaPaths later, so the list is never filled twice.
        if (images != null && videos == null) {
            if (this.douYinOpenApi.isShareSupportFileProvider()) {
                for (int i = 0; i < images.size(); i++) {
                    mediaPaths.add(getFileUri(images.getString(i).replace("file://", "")));
                }
            } else {
                for (int i = 0; i < images.size(); i++) {
                    mediaPaths.add(images.getString(i).replace("file://", ""));
                }
            }
            // An album builds an ImageAlbumObject and sets newShare, and only the publish request
            // receives it; shareRequest keeps no media in this case.
            boolean isImageAlbum = json.getBooleanValue("isImageAlbum");
            if(!isImageAlbum){
                ImageObject imageObject = new ImageObject();
                imageObject.mImagePaths = mediaPaths;
                MediaContent mediaContent = new MediaContent();
                mediaContent.mMediaObject = imageObject;
                request.mMediaContent = mediaContent;
                shareRequest.mMediaContent = mediaContent;
            }else {
                ImageAlbumObject imageObject = new ImageAlbumObject(mediaPaths,isImageAlbum);
                MediaContent mediaContent = new MediaContent();
                mediaContent.mMediaObject = imageObject;
                request.mMediaContent = mediaContent;
                request.newShare = true;
            }
        }
        // Videos-only case, mirroring the image case. The video object goes to both requests.
        if (videos != null && images == null) {
            if (this.douYinOpenApi.isShareSupportFileProvider()) {
                for (int i = 0; i < videos.size(); i++) {
                    mediaPaths.add(getFileUri(videos.getString(i).replace("file://", "")));
                }
            } else {
                for (int i = 0; i < videos.size(); i++) {
                    mediaPaths.add(videos.getString(i).replace("file://", ""));
                }
            }
            VideoObject videoObject = new VideoObject();
            videoObject.mVideoPaths = mediaPaths;
            MediaContent mediaContent = new MediaContent();
            mediaContent.mMediaObject = videoObject;
            request.mMediaContent = mediaContent;
            shareRequest.mMediaContent = mediaContent;
        }
        JSONObject microAppInfo = json.getJSONObject("microAppInfo");
        if(microAppInfo != null){
            MicroAppInfo microAppInfo1 = new MicroAppInfo();
            microAppInfo1.setAppTitle(microAppInfo.getString("title"));
            microAppInfo1.setDescription(microAppInfo.getString("description"));
            microAppInfo1.setAppId(microAppInfo.getString("appid"));
            microAppInfo1.setAppUrl(microAppInfo.getString("url"));
            request.mMicroAppInfo = microAppInfo1;
            // Both extras are optional and are put only when non-empty. micro_app_task_id goes
            // through Long.parseLong, so a value such as "12a" throws NumberFormatException.
            String micro_app_task_id  = microAppInfo.getString("micro_app_task_id");
            String agent_client_key = microAppInfo.getString("agent_client_key");
            if(!TextUtils.isEmpty(micro_app_task_id)){
                request.extras.putLong("micro_app_task_id",Long.parseLong(micro_app_task_id));
            }
            if(!TextUtils.isEmpty(agent_client_key)){
                request.extras.putString("agent_client_key",agent_client_key);
            }
        }

        // getBooleanValue yields false for a missing key.
        boolean newShare = json.getBooleanValue("newShare");
        String title = json.getString("title");
        // A true set by the album branch is kept. A non-empty poiId forces it to true later.
        request.newShare = request.newShare || newShare;

        ShareParam shareParam = new ShareParam();
        TitleObject titleObject = new TitleObject();
        // Title stays null when empty. Hashtag title markers are attached only with a non-empty
        // title, while the single mention title marker below is added whenever its object is
        // present.
        if(!TextUtils.isEmpty(title)){
            titleObject.title = title;
        }
        JSONArray hashtagTitleMarker = json.getJSONArray("hashtagTitleMarker");
        if(hashtagTitleMarker != null && !TextUtils.isEmpty(title)){
            for (int i = 0; i < hashtagTitleMarker.size(); i++) {
                JSONObject item = hashtagTitleMarker.getJSONObject(i);
                HashtagTitleMarker hashtagTitleMarker1 = new HashtagTitleMarker();
                hashtagTitleMarker1.name = item.getString("name");
                // getIntValue gives position 0 when "start" is missing.
                hashtagTitleMarker1.start = item.getIntValue("start");
                titleObject.addMarker(hashtagTitleMarker1);
            }
        }
        JSONObject mentionTitleMarker = json.getJSONObject("mentionTitleMarker");
        if(mentionTitleMarker != null){
            MentionTitleMarker mentionTitleMarker1 = new MentionTitleMarker();
            mentionTitleMarker1.openId = mentionTitleMarker.getString("openId");
            mentionTitleMarker1.start = mentionTitleMarker.getIntValue("start");
            titleObject.addMarker(mentionTitleMarker1);
        }
        shareParam.titleObject = titleObject;

        // Sticker keys here are "hashtagSticker", "customSticker", "mentionSticker" and
        // "poiSticker", unlike the "...List" keys of shareContent. Mention and POI stickers are
        // single objects, not arrays.
        JSONArray hashtagStickerList = json.getJSONArray("hashtagSticker");
        StickersObject stickersObject = new StickersObject();
        if(hashtagStickerList != null){
            for(int i =0; i < hashtagStickerList.size();i++){
                JSONObject item = hashtagStickerList.getJSONObject(i);
                HashtagSticker hashtagSticker = new HashtagSticker();
                hashtagSticker.name = item.getString("name");
                hashtagSticker.offsetX = item.getFloatValue("offsetX");
                hashtagSticker.offsetY = item.getFloatValue("offsetY");
                stickersObject.addSticker(hashtagSticker);
            }
        }

        JSONArray customStickerList = json.getJSONArray("customSticker");
        if(customStickerList != null){
            for (int i = 0; i < customStickerList.size(); i++) {
                JSONObject item = customStickerList.getJSONObject(i);
                String path = item.getString("path");
                // The bitmap is decoded from the plain file path before the path may be replaced
                // by a content URI. A file that cannot be decoded gives null and leaves both
                // normalized sizes at 0.
                Bitmap stickerBitmap =BitmapFactory.decodeFile(path.replace("file://", ""));
                // 抖音版本支持FileProvider方式分享含图片、视频文件
                if (douYinOpenApi.isShareSupportFileProvider()) {
                    path = getFileUri(path.replace("file://", ""));
                } else {
                    path =  path.replace("file://", "");
                }
                // A missing or zero "maxWidth" falls back to 200.
                int maxWidth = item.getIntValue("maxWidth") == 0 ? 200 : item.getIntValue("maxWidth");
                float normalizedSizeX =0;
                float normalizedSizeY =0;
                if(stickerBitmap != null){
                    int stickerWidth = stickerBitmap.getWidth();
                    int stickerHeight = stickerBitmap.getHeight();

                    Display display = ((Activity)mWXSDKInstance.getContext()).getWindowManager().getDefaultDisplay();
                    Point point = new Point();//new一个Point对象
                    display.getSize(point);//获取真实的屏幕宽高
                    int screenWidth = display.getWidth();//获取屏幕宽度
                    int screenHeight = display.getHeight();//获取屏幕高度

                    // Normalized size is the sticker's share of the screen, scaled by
                    // maxWidth/100. Example: a 300x150 bitmap on a 1080x2340 screen with maxWidth
                    // 0 gives stickerSize 2.0. That yields normalizedSizeX 300/1080*2 ≈ 0.556 and
                    // normalizedSizeY 150/2340*2 ≈ 0.128.
                    float stickerSize = maxWidth / 100f;

                    normalizedSizeX = (float) stickerWidth / screenWidth * stickerSize;
                    normalizedSizeY = (float) stickerHeight / screenHeight * stickerSize;
                }

                CustomSticker customSticker = new CustomSticker();
                customSticker.path = path;
                // startTime, endTime, scale, rotate and the offsets all default to 0 when their
                // keys are absent.
                customSticker.startTime = item.getIntValue("startTime");
                customSticker.endTime = item.getIntValue("endTime");
                customSticker.normalizedSizeX = normalizedSizeX;
                customSticker.normalizedSizeY = normalizedSizeY;
                customSticker.scale = item.getFloatValue("scale");
                customSticker.rotate = item.getFloatValue("rotate");
                customSticker.offsetX = item.getFloatValue("offsetX");
                customSticker.offsetY = item.getFloatValue("offsetY");
                stickersObject.addSticker(customSticker);
            }
        }
        JSONObject mentionSticker = json.getJSONObject("mentionSticker");
        if(mentionSticker != null){
            MentionSticker mentionSticker1 = new MentionSticker();
            mentionSticker1.openId = mentionSticker.getString("openId");
            mentionSticker1.offsetX = mentionSticker.getFloatValue("offsetX");
            mentionSticker1.offsetY = mentionSticker.getFloatValue("offsetY");
            stickersObject.addSticker(mentionSticker1);
        }
        JSONObject poiSticker = json.getJSONObject("poiSticker");
        if(poiSticker != null){
            PoiSticker poiSticker1 = new PoiSticker();
            poiSticker1.poiId = poiSticker.getString("poiId");
            poiSticker1.offsetX = poiSticker.getFloatValue("offsetX");
            poiSticker1.offsetY = poiSticker.getFloatValue("offsetY");
            stickersObject.addSticker(poiSticker1);
        }
        shareParam.stickersObject = stickersObject;
        // A non-empty poiId both sets shareParam.poiId and forces newShare, overriding a false
        // from JS.
        String poiId = json.getString("poiId");
        if(!TextUtils.isEmpty(poiId)){
            request.newShare = true;
            shareParam.poiId = poiId;
        }
        // "1.5" becomes 1.5f, and a non-numeric value throws NumberFormatException.
        String dailyScale = json.getString("dailyScale");
        if(!TextUtils.isEmpty(dailyScale)){
            shareParam.dailyScale = Float.parseFloat(dailyScale);
        }
        // These keys differ from the "topColor" and "bottomColor" keys that shareContent maps to
        // the same two fields.
        String shareDailyBGBaseColor = json.getString("shareDailyBGBaseColor");
        if(!TextUtils.isEmpty(shareDailyBGBaseColor)){
            shareParam.shareDailyBGBaseColor = Color.parseColor(shareDailyBGBaseColor);
        }
        String shareDailyBGComplementaryColor = json.getString("shareDailyBGComplementaryColor");
        if(!TextUtils.isEmpty(shareDailyBGComplementaryColor)){
            shareParam.shareDailyBGComplementaryColor = Color.parseColor(shareDailyBGComplementaryColor);
        }
        String shareDailyBGUrl = json.getString("shareDailyBGUrl");
        if(!TextUtils.isEmpty(shareDailyBGUrl)){
            shareParam.shareDailyBGUrl = shareDailyBGUrl;
        }
        // The music "start" defaults to 0 when absent.
        JSONObject musicParamObject = json.getJSONObject("musicParamObject");
        if(musicParamObject != null){
            MusicParamObject musicParamObject1 = new MusicParamObject();
            musicParamObject1.musicId = musicParamObject.getString("musicId");
            musicParamObject1.start = musicParamObject.getIntValue("start");
            shareParam.musicParamObject = musicParamObject1;
        }
        request.shareParam = shareParam;
        // Media validation starts only here, and the codes are stored as strings such as "-7". The
        // codes are -7 with both arrays missing, -8 for mixed media the app cannot take, -9 and
        // -10 for an empty single array, and -11 when contact sharing is unsupported. The first
        // four return before setReceiver, so no receiver is registered on those paths.
        if (videos == null && images == null) {
            JSONObject resData = new JSONObject();
            resData.put("code", "-7");
            resData.put("msg", "图片或视频至少要选择一项分享");
            _jsCallback.invoke(resData);
            return;
        } else if (videos != null && images != null) {
            if (this.douYinOpenApi.isShareSupportFileProvider()) {
                for (int i = 0; i < videos.size(); i++) {
                    mediaPaths.add(getFileUri(videos.getString(i).replace("file://", "")));
                }
                for (int i = 0; i < images.size(); i++) {
                    mediaPaths.add(getFileUri(images.getString(i).replace("file://", "")));
                }
            } else {
                for (int i = 0; i < videos.size(); i++) {
                    mediaPaths.add(videos.getString(i).replace("file://", ""));
                }
                for (int i = 0; i < images.size(); i++) {
                    mediaPaths.add(images.getString(i).replace("file://", ""));
                }
            }
            // If mixed share is unsupported, JS is told and nothing is sent.
            if (this.douYinOpenApi.isAppSupportMixShare()) { // 判断抖音版本是否支持图、视频同分享
                // Reached only when the app reports mixed-share support.
                MixObject mixObject = new MixObject();
                mixObject.mMediaPaths = mediaPaths;
                MediaContent mediaContent = new MediaContent();
                mediaContent.mMediaObject = mixObject;
                request.mMediaContent = mediaContent;
            } else {
                JSONObject resData = new JSONObject();
                resData.put("code", "-8");
                resData.put("msg", "当前版本不支持，图片和视频同时分享");
                _jsCallback.invoke(resData);
                return;
            }
        }
        // 只传入图片或只传入视频时，对应数组不能为空
        if (videos == null || images == null) {
            // At least one array is null here. images cannot also be null when videos is, because
            // the both-null case already returned. Example: images [] with no videos gives "-9".
            if (videos == null && images.size() ==0) {
                JSONObject resData = new JSONObject();
                resData.put("code", "-9");
                resData.put("msg", "参数 images 数组不能为空");
                _jsCallback.invoke(resData);
                return;
            } else if (images == null && videos.size() ==0) {
                JSONObject resData = new JSONObject();
                resData.put("code", "-10");
                resData.put("msg", "参数 videos 数组不能为空");
                _jsCallback.invoke(resData);
                return;
            }
        }
        // An empty or missing state is sent as "" on both requests rather than left unset.
        if (!TextUtils.isEmpty(state)) {
                shareRequest.mState = state;
                request.mState = state;
        } else {
            request.mState = "";
            shareRequest.mState = "";
        }
        // Hashtags go only to the publish request.
        if(hashtags != null){
            ArrayList<String> hashtagList = new ArrayList<>();
            for(int i =0; i < hashtags.size();i++){
                hashtagList.add(hashtags.getString(i));
            }
            request.mHashTagList = hashtagList;
        }
        // The html card goes only to the contact request. The thumbnail URL is set only when
        // "imageUri" is non-empty.
        JSONObject html = json.getJSONObject("html");
        if(html != null){
            String htmlUrl = html.getString("url");
            String description = html.getString("description");
            String htmlTitle = html.getString("title");
            String imageUri = html.getString("imageUri");
            ContactHtmlObject contactHtmlObject = new ContactHtmlObject();
            contactHtmlObject.setHtml(htmlUrl);
            contactHtmlObject.setDiscription(description);
            contactHtmlObject.setTitle(htmlTitle);
            if(!TextUtils.isEmpty(imageUri)){
                contactHtmlObject.setThumbUrl(imageUri);
            }
            shareRequest.htmlObject = contactHtmlObject;
        }
        // shareToPublish is applied only when the installed app reports support; otherwise the JS
        // value is ignored.
        boolean shareToPublish = json.getBooleanValue("shareToPublish");
        if(douYinOpenApi.isAppSupportShareToPublish()) {
            request.shareToPublish = shareToPublish; // 新接口，分享跳转编辑页
        }
        if (isDouYinEntryExist()) { // 检查分享请求的Activity，实现回调到抖音新版SDK
            request.callerLocalEntry = "com.bytedance.sdk.share.demo.douyinapi.DouYinEntryActivity";
            shareRequest.callerLocalEntry = request.callerLocalEntry;
        }
        // Receivers are registered before dispatch, including the contact case that may then
        // return "-11" without sending anything. They stay registered until a broadcast arrives or
        // the module is torn down.
        setReceiver();
        if(isContact){
            if (douYinOpenApi.isAppSupportShareToContacts()) {
                douYinOpenApi.shareToContacts(shareRequest);
            }else {
                JSONObject resData = new JSONObject();
                resData.put("code", "-11");
                resData.put("msg", "当前版本不支持，分享到联系人");
                _jsCallback.invoke(resData);
                return;
            }
        }else {
            douYinOpenApi.share(request);
        }
    }

    public String getFileUri(String path) {
        File file = new File(path);
        Context context = mWXSDKInstance.getContext();
        Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".tiktokfileprovider", file);
        context.grantUriPermission("com.ss.android.ugc.aweme", contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return contentUri.toString();
    }

    /**
     * Shares to contacts only, with a web card, a single image or a mini-app as content. Later
     * sources replace earlier ones: a top-level "url" card replaces the "html" card, and
     * "microAppInfo" replaces image media set from "imageUrl". Not-installed reports -6 here.
     * Unsupported contact sharing returns "-11" after the receivers were registered.
     */
    @JSMethod(uiThread = false)
    public void shareContentTM(JSONObject json, JSCallback callback) {
        _jsCallback = callback;
        //实例化sdk接口
        Activity activity = (Activity) mWXSDKInstance.getContext();
        // 初始化SDK实例
        douYinOpenApi = DouYinOpenApiFactory.create(activity);
        if (!douYinOpenApi.isAppInstalled()) {
            JSONObject resData = new JSONObject();
            resData.put("code", -6);
            resData.put("msg", "未安装抖音");
            _jsCallback.invoke(resData);
            return;
        }

        ShareToContact.Request request = new ShareToContact.Request();

        JSONObject html = json.getJSONObject("html");
        if(html != null){
            String htmlUrl = html.getString("url");
            String description = html.getString("description");
            String htmlTitle = html.getString("title");
            String imageUri = html.getString("imageUri");
            ContactHtmlObject contactHtmlObject = new ContactHtmlObject();
            contactHtmlObject.setHtml(htmlUrl);
            contactHtmlObject.setDiscription(description);
            contactHtmlObject.setTitle(htmlTitle);
            if(!TextUtils.isEmpty(imageUri)){
                contactHtmlObject.setThumbUrl(imageUri);
            }
            request.htmlObject = contactHtmlObject;
        }
        // Top-level card fields use "coverUrl" for the thumbnail, where the "html" object uses
        // "imageUri".
        if(!TextUtils.isEmpty(json.getString("url"))){
            String htmlUrl = json.getString("url");
            String description = json.getString("description");
            String htmlTitle = json.getString("title");
            String imageUri = json.getString("coverUrl");
            ContactHtmlObject contactHtmlObject = new ContactHtmlObject();
            contactHtmlObject.setHtml(htmlUrl);
            contactHtmlObject.setDiscription(description);
            contactHtmlObject.setTitle(htmlTitle);
            if(!TextUtils.isEmpty(imageUri)){
                contactHtmlObject.setThumbUrl(imageUri);
            }
            request.htmlObject = contactHtmlObject;
        }
        String imageUrl = json.getString("imageUrl");
        if(!TextUtils.isEmpty(imageUrl)){
            ArrayList<String> imagePaths = new ArrayList<>();
            if (this.douYinOpenApi.isShareSupportFileProvider()) {
                imagePaths.add(getFileUri(imageUrl.replace("file://", "")));
            } else {
                imagePaths.add( imageUrl.replace("file://", ""));
            }
            ImageObject imageObject = new ImageObject();
            imageObject.mImagePaths = imagePaths;
            MediaContent mediaContent = new MediaContent();
            mediaContent.mMediaObject = imageObject;
            request.mMediaContent = mediaContent;
        }
        if (isDouYinEntryExist()) { // 检查分享请求的Activity，实现回调到抖音新版SDK
            request.callerLocalEntry = "com.bytedance.sdk.share.demo.douyinapi.DouYinEntryActivity";
        }
        // This mini-app object reads "appId", "title", "path", "query" and "imageId", which differ
        // from the MicroAppInfo keys of the other methods.
        JSONObject microAppInfo = json.getJSONObject("microAppInfo");
        if(microAppInfo != null){
            MicroAppObject microAppObject = new MicroAppObject();
            microAppObject.appId = microAppInfo.getString("appId");
            microAppObject.title = microAppInfo.getString("title");
            microAppObject.path = microAppInfo.getString("path");
            microAppObject.query = microAppInfo.getString("query");
            microAppObject.imageId = microAppInfo.getString("imageId");
            MediaContent mediaContent = new MediaContent();
            mediaContent.mMediaObject = microAppObject;
            request.mMediaContent = mediaContent;
        }
        setReceiver();
        if (douYinOpenApi.isAppSupportShareToContacts()) {
            douYinOpenApi.shareToContacts(request);
        }else {
            JSONObject resData = new JSONObject();
            resData.put("code", "-11");
            resData.put("msg", "当前版本不支持，分享到联系人");
            _jsCallback.invoke(resData);
            return;
        }
    }

    /**
     * Returns the module version string straight to JS, with no callback.
     */
    @JSMethod(uiThread = false)
    public String currentVersion() {
        return "0.1.9.9";
    }

    /**
     * Opens the app's record page with optional hashtags, a title with markers, mini-app info,
     * extras and a POI. Not-installed reports -6. An app without record-page support reports -5,
     * and in that case no receiver is registered. The receiver handles a later result whose type
     * is "openRecord".
     */
    @JSMethod(uiThread = true)
    public void openRecord(JSONObject option, JSCallback callback) {
        JSONArray hashtags = option.getJSONArray("hashtags");
        _jsCallback = callback;
        //实例化sdk接口
        Activity activity = (Activity) mWXSDKInstance.getContext();
        // 初始化SDK实例
        douYinOpenApi = DouYinOpenApiFactory.create(activity);
        JSONObject resData = new JSONObject();
        if (!douYinOpenApi.isAppInstalled()) {
            resData.put("code", -6);
            resData.put("msg", "未安装抖音");
            _jsCallback.invoke(resData);
            return;
        }
        OpenRecord.Request request = new OpenRecord.Request();
        // shareParam is attached only when a non-empty title or poiId is given; otherwise the
        // request carries none.
        ShareParam shareParam = new ShareParam();

        if(hashtags != null){
            ArrayList<String> hashtagList = new ArrayList<>();
            for(int i =0; i < hashtags.size();i++){
                hashtagList.add(hashtags.getString(i));
            }
            request.mHashTagList = hashtagList;
        }

        String title = option.getString("title");
        if(!TextUtils.isEmpty(title)){
            JSONArray hashtagTitleMarker = option.getJSONArray("hashtagTitleMarker");
            JSONArray mentionTitleMarkers = option.getJSONArray("mentionTitleMarker");
            TitleObject titleObject = new TitleObject();
            shareParam.titleObject = titleObject;
            titleObject.title = title;
            if(hashtagTitleMarker != null){
                for (int i = 0; i < hashtagTitleMarker.size(); i++) {
                    JSONObject item = hashtagTitleMarker.getJSONObject(i);
                    // Items with an empty "name", or below an empty "openId", are skipped. Unlike
                    // share(), mention title markers here come as an array.
                    if(!TextUtils.isEmpty(item.getString("name"))){
                        HashtagTitleMarker hashtagTitleMarker1 = new HashtagTitleMarker();
                        hashtagTitleMarker1.name = item.getString("name");
                        hashtagTitleMarker1.start = item.getIntValue("start");
                        titleObject.addMarker(hashtagTitleMarker1);
                    }
                }
            }
            if(mentionTitleMarkers != null){
                for (int i = 0; i < mentionTitleMarkers.size(); i++) {
                    JSONObject item = mentionTitleMarkers.getJSONObject(i);
                    if(!TextUtils.isEmpty(item.getString("openId"))){
                        MentionTitleMarker mentionTitleMarker = new MentionTitleMarker();
                        mentionTitleMarker.openId = item.getString("openId");
                        mentionTitleMarker.start = item.getIntValue("start");
                        titleObject.addMarker(mentionTitleMarker);
                    }
                }

            }
            request.shareParam = shareParam;
        }
        JSONObject microAppInfoJson = option.getJSONObject("microAppInfo");
        if(microAppInfoJson != null){
            MicroAppInfo microAppInfo = new MicroAppInfo();
            microAppInfo.setAppTitle(microAppInfoJson.getString("title"));
            microAppInfo.setDescription(microAppInfoJson.getString("description"));
            microAppInfo.setAppId(microAppInfoJson.getString("appid"));
            microAppInfo.setAppUrl(microAppInfoJson.getString("url"));
            request.mMicroAppInfo = microAppInfo;
        }

        // getLongValue yields 0 when "taskId" is missing. The extras Bundle is created only for a
        // non-empty agentClientKey, so a taskId without that key is not sent. With taskId 42 and
        // key "k", both go into extras.
        long micro_app_task_id = option.getLongValue("taskId");
        String agent_client_key = option.getString("agentClientKey");
        if(!TextUtils.isEmpty(agent_client_key)){
            request.extras = new Bundle();
            request.extras.putLong("micro_app_task_id",micro_app_task_id);
            request.extras.putString("agent_client_key",agent_client_key);
        }

        String poiId = option.getString("poiId");
        if(!TextUtils.isEmpty(poiId)){
            request.shareParam = shareParam;
            shareParam.poiId = poiId;
        }

        if (isDouYinEntryExist()) { // 检查分享请求的Activity，实现回调到抖音新版SDK
            request.callerLocalEntry = "com.bytedance.sdk.share.demo.douyinapi.DouYinEntryActivity";
        }
        if (!TextUtils.isEmpty(option.getString("state"))) {
            request.mState = option.getString("state");
        }
        if (douYinOpenApi != null && douYinOpenApi.isSupportOpenRecordPage()) { // 判断当前设备是否安装抖音以及
            // 判断当前抖音版本是否支持调起框架内选择视频的页面，12.6.0起支持，若不支持，请使用相册中选择或拍摄
            setReceiver();
            // Reached only after setReceiver, so the record-page result can be received.
            douYinOpenApi.openRecordPage(request);
        } else {
            resData.put("code", -5);
            resData.put("msg", "该版本抖音不支持该功能, 需要抖音版本为12.6.0及其以上支持打开抖音拍摄页");
            _jsCallback.invoke(resData);
        }
    }

    //实例化接受者
    private BroadcastReceiver receiver;

    /**
     * Both fields hold instances of the inner receiver class: receiver listens for "tiktokshare"
     * as not exported, and stayReceiver listens for ACTION_STAY_IN_TT. They are set together and
     * cleared together, so the single null check on receiver in setReceiver covers both.
     */
    private BroadcastReceiver stayReceiver;

    /**
     * Registers both receivers once; while receiver is non-null, later calls do nothing, so
     * repeated requests add no duplicates. RECEIVER_NOT_EXPORTED keeps broadcasts from other apps
     * from reaching the "tiktokshare" receiver.
     */
    private void setReceiver(){
        //监听器状态
        if (receiver == null) {
            receiver = new receiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("tiktokshare");      //只有持有相同的action的接受者才能接收此广播
            Context context = mWXSDKInstance.getContext();
            ContextCompat.registerReceiver(context, receiver, filter,
                    ContextCompat.RECEIVER_NOT_EXPORTED);
            stayReceiver = new receiver();
            IntentFilter stayFilter = new IntentFilter();
            stayFilter.addAction(ACTION_STAY_IN_TT);
            // On API 33 and above the export flag is passed explicitly. Below that, the overload
            // without flags is used.
            if (Build.VERSION.SDK_INT >= 33) {
                //添加 RECEIVER_EXPORTED 或 RECEIVER_NOT_EXPORTED
                //主要区别在于receiver是否接收其他App的组件(如广播)发送的Intent
                context.registerReceiver(stayReceiver, stayFilter,
                        Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(stayReceiver, stayFilter);
            }
        }
    }

    /**
     * Unregisters whichever receivers are still registered and nulls the fields. The null checks
     * make a second call, or a call after onReceive already cleaned up, do nothing.
     */
    @Override
    public void destroy() {
        if (receiver != null) {
            mWXSDKInstance.getContext().unregisterReceiver(receiver);
            receiver = null;
        }
        if (stayReceiver != null) {
            mWXSDKInstance.getContext().unregisterReceiver(stayReceiver);
            stayReceiver = null;
        }
    }

    /**
     * Same cleanup as destroy. The receiver also runs it after each broadcast it handles.
     */
    @Override
    public void onActivityDestroy() {
        if (receiver != null) {
            mWXSDKInstance.getContext().unregisterReceiver(receiver);
            receiver = null;
        }
        if (stayReceiver != null) {
            mWXSDKInstance.getContext().unregisterReceiver(stayReceiver);
            stayReceiver = null;
        }
    }

    /**
     * Inner receiver used for both registrations. Being non-static, it reads the outer TAG and the
     * current _jsCallback. It turns a "tiktokshare" result or a stay-in-app notice into JSON and
     * sends it with invokeAndKeepAlive, so the callback stays usable. It then tears down both
     * receivers.
     */
    public class receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "接收成功" + intent.getAction());
            JSONObject resData = new JSONObject();
            if ("tiktokshare".equals(intent.getAction())) {
                String type = intent.getStringExtra("type");
                // A missing "code" extra reads as -1, which lands in the generic branch for each
                // type.
                int ret = intent.getIntExtra("code", -1);
                // A "tiktokshare" broadcast without a "type" extra gives type as null, and this
                // equals call then throws. Unknown types fall through with an empty resData, which
                // is still sent to JS.
                if (type.equals("auth")) {
                    // Auth success returns authCode, state and the granted permissions under
                    // "scope". -2 is the cancel case. Any other code passes through with the
                    // sender's "msg".
                    if (ret == 0) {
                        resData.put("code", 0);
                        resData.put("authCode", intent.getStringExtra("authCode"));
                        resData.put("state", intent.getStringExtra("state"));
                        resData.put("scope", intent.getStringExtra("grantedPermissions"));
                    } else if (ret == -2) {
                        resData.put("code", -2);
                        resData.put("msg", "取消授权");
                    } else {
                        resData.put("code", ret);
                        resData.put("msg", intent.getStringExtra("msg"));
                    }
                } else if (type.equals("share")) {
                    // Share and record results use one shape: code always, state only on success,
                    // and msg always.
                    resData.put("code", ret);
                    if (ret == 0) {
                        resData.put("state", intent.getStringExtra("state"));
                    }
                    resData.put("msg", intent.getStringExtra("msg"));
                } else if (type.equals("openRecord")) {
                    resData.put("code", ret);
                    if (ret == 0) {
                        resData.put("state", intent.getStringExtra("state"));
                    }
                    resData.put("msg", intent.getStringExtra("msg"));
                }
                _jsCallback.invokeAndKeepAlive(resData);
            } else if (ACTION_STAY_IN_TT.equals(intent.getAction())) {
                resData.put("code", 1); //如果用户留在抖音应用内，callback返回的errCode为1
                resData.put("msg", "分享成功用户留在抖音应用内");
                _jsCallback.invokeAndKeepAlive(resData);
            }

            // Every handled broadcast, of either action, ends with both receivers unregistered, so
            // only the first result after a request reaches JS. For example, a share result
            // followed by a stay-in-app notice delivers just the share result.
            onActivityDestroy();
        }
    }




}
