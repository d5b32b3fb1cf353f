// Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which no registry serves: what a MediaContent holds.
package com.bytedance.sdk.open.aweme.base;

public interface IMediaObject {
}
