/*
 * Carries an integer event code and an untyped payload object; six code constants, 0 to 5, are
 * declared, and both setters return the same instance so a code and a payload can be set in one
 * chained expression.
 */
package com.zenvimex.fbwbusiness.helper;

public class EventModify {

    /**
     * 分销店铺变化
     */
    public static final int SHOPCHANGE = 0;

    /**
     * 体现完成
     */
    public static final int CHECKCASHCOMPLETE = 1;

    /**
     * 设置每天营销金操作完成
     */
    public static final int SETFBDAYCOMPLETE = 2;

    /**
     * 开启／不开启分销是修改
     */
    public static final int EXPANDWAYCHANGE = 3;

    /**
     * 商品评论操作完成
     */
    public static final int COMMENTMODIFY = 4;

    /**
     * 会员修改
     */
    public static final int USERINFOMODIFY = 5;

    private int eventAction;
    private Object message;

    public EventModify() {
        // -1 lies outside the 0 to 5 range of the declared constants, so an event built this way
        // matches none of them until setEventAction is called.
        this.eventAction = -1;
    }

    public EventModify(int eventAction) {
        this.eventAction = eventAction;
    }

    public EventModify setEventAction(int eventAction) {
        this.eventAction = eventAction;
        return this;
    }

    public int getEventAciton() {
        return this.eventAction;
    }

    public Object getMessage() {
        return this.message;
    }

    /**
     * The payload is stored as a plain Object with no check, so a reader of getMessage must cast
     * to whatever type the sender stored, and gets null if nothing was set.
     */
    public EventModify setMessage(Object object) {
        this.message = object;
        return this;
    }
}
