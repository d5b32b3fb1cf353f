// Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which no registry serves: the share request and answer.
package com.bytedance.sdk.open.aweme.share;

import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.MicroAppInfo;
import com.bytedance.sdk.open.aweme.base.ShareParam;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

import java.util.ArrayList;

public class Share {

    public static class Request extends BaseReq {
        public MediaContent mMediaContent;
        public MicroAppInfo mMicroAppInfo;
        public ShareParam shareParam;
        public ArrayList<String> mHashTagList;
        public String mState;
        public int shareToType;
        public boolean newShare;
        public boolean shareToPublish;
    }

    public static class Response extends BaseResp {
    }
}
