// Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which no registry serves: a sticker that mentions a user.
package com.bytedance.sdk.open.aweme.base.openentity;

public class MentionSticker extends Sticker {
    public String openId;
}
