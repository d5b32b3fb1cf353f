// Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which no registry serves: a micro-app card shared to contacts.
package com.bytedance.sdk.open.aweme.base;

public class MicroAppObject implements IMediaObject {
    public String appId;
    public String title;
    public String path;
    public String query;
    public String imageId;
}
