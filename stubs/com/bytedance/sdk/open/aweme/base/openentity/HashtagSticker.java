// Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which no registry serves: a hashtag sticker.
package com.bytedance.sdk.open.aweme.base.openentity;

public class HashtagSticker extends Sticker {
    public String name;
}
