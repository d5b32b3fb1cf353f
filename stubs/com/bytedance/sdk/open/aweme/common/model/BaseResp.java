// Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which no registry serves: what every answer carries.
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseResp {
    /** 0 for success, -2 when the user cancelled. */
    public int errorCode;
    public String errorMsg;
    /** The state of the request that this answers. */
    public String state;
}
