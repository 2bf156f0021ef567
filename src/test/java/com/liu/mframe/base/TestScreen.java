/*
 * Each of the four hooks is empty, so tests start a screen with only the framework's own
 * behaviour.
 */
package com.liu.mframe.base;

/** A bare screen on the framework. */
public class TestScreen extends BaseActivity {
    @Override
    public void initViewFromXML() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void loadDataAndFillView() {
    }

    @Override
    public void initListener() {
    }
}
