// Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which no registry serves: a marker in a title.
package com.bytedance.sdk.open.aweme.base.openentity;

public abstract class TitleMarker {
    /** Where in the title the marker stands. */
    public int start;
}
