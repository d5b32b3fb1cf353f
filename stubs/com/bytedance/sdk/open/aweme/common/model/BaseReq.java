// Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which no registry serves: what every request carries.
package com.bytedance.sdk.open.aweme.common.model;

import android.os.Bundle;

public abstract class BaseReq {
    /** The Activity of the caller's package that Douyin answers; null for none. */
    public String callerLocalEntry;
    public Bundle extras = new Bundle();
}
