package com.zenvimex.fbwbusiness.view.wheelview.adapter;

/**
 * wheel的Adapter.
 */
public interface WheelAdapter<T> {
    /**
     * 返回items的数量
     *
     * @return wheel当前count
     */
    int getItemsCount();

    /**
     * 根据index，返回 item
     *
     * @param index 这个值应该在 0 和 getItemsCount() - 1.之间
     * @return data的index对应的Item
     */
    T getItem(int index);

    /**
     * 返还指定的值在data中对应的index
     *
     * @param item 需要找的值 item对象
     * @return item对应的index
     */
    int indexOf(T item);
}
