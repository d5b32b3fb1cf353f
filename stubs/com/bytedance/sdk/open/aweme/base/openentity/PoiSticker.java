// Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which no registry serves: a place sticker.
package com.bytedance.sdk.open.aweme.base.openentity;

public class PoiSticker extends Sticker {
    public String poiId;
}
