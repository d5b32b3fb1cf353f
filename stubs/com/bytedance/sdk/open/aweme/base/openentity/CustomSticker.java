// Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which no registry serves: an image sticker of the caller's.
package com.bytedance.sdk.open.aweme.base.openentity;

public class CustomSticker extends Sticker {
    public String path;
    public int startTime;
    public int endTime;
    /** Size as a share of the screen's width and height. */
    public float normalizedSizeX;
    public float normalizedSizeY;
    public float scale;
    public float rotate;
}
