// Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which no registry serves: the settings of a share.
package com.bytedance.sdk.open.aweme.base;

public class ShareParam {
    public TitleObject titleObject;
    public StickersObject stickersObject;
    public MusicParamObject musicParamObject;
    public String poiId;
    public float dailyScale;
    public int shareDailyBGBaseColor;
    public int shareDailyBGComplementaryColor;
    public String shareDailyBGUrl;
}
