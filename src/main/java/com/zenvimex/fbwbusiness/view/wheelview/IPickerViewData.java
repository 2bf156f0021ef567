/*
 * Lets a custom type supply the text a picker wheel displays.
 */
package com.zenvimex.fbwbusiness.view.wheelview;

/**
 * 告知自定义类型用哪个字段用来显示。
 */
public interface IPickerViewData {
    String getPickerViewText();
}
