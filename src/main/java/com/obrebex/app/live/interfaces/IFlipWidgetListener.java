package com.obrebex.app.live.interfaces;

/**
 * 每个界面几个切换界面都有的对外接口选项信息
 */
public interface IFlipWidgetListener {

    /**
     * flip 翻页开始
     */
    void onFlipStarted();

    /**
     * flip 翻页结束
     */
    void onFlipCompleted();

    /**
     * flip  当前是哪个页面
     * @param leftLimit
     * @param rightLimit
     * @param currentPage
     */
    void onCurrentPage(boolean leftLimit, boolean rightLimit, int currentPage);
}
