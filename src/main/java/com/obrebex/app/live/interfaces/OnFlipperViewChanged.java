package com.obrebex.app.live.interfaces;

/**
 * @类描述: 翻页监听
 */
public interface OnFlipperViewChanged {
    /**
     * 监听的View改变后的处理
     *
     * @param before 前一个View
     * @param now    现在View
     */
    void OnViewChanged(int before, int now);
}
