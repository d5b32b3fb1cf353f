// Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which no registry serves: the record-page request and answer.
package com.bytedance.sdk.open.douyin.model;

import com.bytedance.sdk.open.aweme.base.MicroAppInfo;
import com.bytedance.sdk.open.aweme.base.ShareParam;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

import java.util.ArrayList;

public class OpenRecord {

    public static class Request extends BaseReq {
        public ArrayList<String> mHashTagList;
        public ShareParam shareParam;
        public MicroAppInfo mMicroAppInfo;
        public String mState;
    }

    public static class Response extends BaseResp {
    }
}
