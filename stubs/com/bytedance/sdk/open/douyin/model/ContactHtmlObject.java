// Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which no registry serves: an html card shared to contacts.
package com.bytedance.sdk.open.douyin.model;

public class ContactHtmlObject {
    private String html;
    private String discription;
    private String title;
    private String thumbUrl;

    public void setHtml(String html) {
        this.html = html;
    }

    public void setDiscription(String discription) {
        this.discription = discription;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
}
