// Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which no registry serves: a hashtag in a title.
package com.bytedance.sdk.open.aweme.base.openentity;

public class HashtagTitleMarker extends TitleMarker {
    public String name;
}
