package com.obrebex.app.live.interfaces;

/**
 * @类描述: 自定义日历监听
 */
public interface ISelectDateOnClickListener {
    //选择某一天的事件
    void selectDateListener(int date);
}
