// Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which no registry serves: a user mentioned in a title.
package com.bytedance.sdk.open.aweme.base.openentity;

public class MentionTitleMarker extends TitleMarker {
    public String openId;
}
