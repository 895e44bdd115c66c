/*
 * Callbacks for picking a calendar day, choosing a filter value, and selecting a more-screen item.
 */
package com.obrebex.app.live.interfaces;

public interface ISelectMoreListener {
    //选择某一天的事件
    void onSelectCalendarItem(int data);

    //选择了更多过滤器
    void onSelectFilterItemCompleted(String data);

    //选择更多界面项目
    void onSelectMoreItemCompleted(int pos);
}
