package com.obrebex.app.live.interfaces;

/**
 * 每个listview中自定义item需要的接口
 */
public interface IAddFavOnClickListener {

    /**
     * 添加收藏事件监听
     * @param groupPosition
     * @param position
     */
    void addFavListener(int groupPosition,int position);
}
