// Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which no registry serves: a sticker placed on the shared media.
package com.bytedance.sdk.open.aweme.base.openentity;

public abstract class Sticker {
    public float offsetX;
    public float offsetY;
}
