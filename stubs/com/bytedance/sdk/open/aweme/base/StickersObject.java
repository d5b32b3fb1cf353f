// Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which no registry serves: the stickers of a share.
package com.bytedance.sdk.open.aweme.base;

import com.bytedance.sdk.open.aweme.base.openentity.Sticker;

import java.util.ArrayList;

public class StickersObject {
    public ArrayList<Sticker> stickers = new ArrayList<>();

    public void addSticker(Sticker sticker) {
        stickers.add(sticker);
    }
}
