// Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which no registry serves: receives Douyin's answers.
package com.bytedance.sdk.open.aweme.common.handler;

import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public interface IApiEventHandler {
    void onResp(BaseResp resp);
}
