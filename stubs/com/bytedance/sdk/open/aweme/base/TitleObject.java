// Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which no registry serves: the title of a share and its markers.
package com.bytedance.sdk.open.aweme.base;

import com.bytedance.sdk.open.aweme.base.openentity.TitleMarker;

import java.util.ArrayList;

public class TitleObject {
    public String title;
    public ArrayList<TitleMarker> markers = new ArrayList<>();

    public void addMarker(TitleMarker marker) {
        markers.add(marker);
    }
}
