// Stand-in for the uni-app host's Weex module API (com.taobao.weex), which no registry serves:
// only the members that the project's modules use.
package com.taobao.weex;

public class WXSDKEngine {

    /** A module the host loads: it gets the host instance and is told when the page goes away. */
    public abstract static class DestroyableModule {
        public WXSDKInstance mWXSDKInstance;

        public void onActivityDestroy() {
        }

        public abstract void destroy();
    }
}
