package com.liu.mframe.base;

import java.util.ArrayList;
import java.util.List;

/** A bare screen on the framework, recording what reaches its ViewActionHandle. */
public class TestScreen extends BaseActivity {
    public final List<String> events = new ArrayList<String>();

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

    @Override
    public void handleActionError(String actionName, Object object) {
        events.add("error " + actionName + " " + object);
        super.handleActionError(actionName, object);
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        events.add("success " + actionName + " " + object);
    }

    @Override
    public void handleActionFinish(String actionName, Object object) {
        events.add("finish " + actionName);
    }
}
