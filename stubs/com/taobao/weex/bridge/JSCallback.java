// Stand-in for the uni-app host's Weex bridge (com.taobao.weex): the JS function a module answers.
package com.taobao.weex.bridge;

public interface JSCallback {
    /** Answers JS once; the host then drops the function. */
    void invoke(Object data);

    /** Answers JS and keeps the function for later answers. */
    void invokeAndKeepAlive(Object data);
}
