// Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which no registry serves: the music of a share.
package com.bytedance.sdk.open.aweme.base;

public class MusicParamObject {
    public String musicId;
    public int start;
}
