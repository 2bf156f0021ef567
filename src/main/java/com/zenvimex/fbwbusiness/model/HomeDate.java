/*
 * Holds a large set of values exposed only through getters and setters: contract start and end
 * times, several int role fields, a QR code URL and status, a weekly count of double days, tip
 * text, two class names, a double-calendar string, a maximum sales figure, event texts for today,
 * tonight and next, week and today labels, an order count and sum, and a list of auth strings. No
 * method here computes, checks or relates one field to another.
 */
package com.zenvimex.fbwbusiness.model;

import com.liu.mframe.base.BaseModel;

import java.util.List;

public class HomeDate extends BaseModel {
    /**
     * Both contract times are plain strings; they are neither parsed nor checked for order.
     */
    private String contractstarttime;
    private String contractlasttime;
    /**
     * These int fields read as 0 when unset, since Java sets unassigned int fields to 0, so a
     * missing value cannot be told apart from an explicit 0.
     */
    private int issalesman;
    private int ischild;
    private int ispartnersalesman;
    private String qrcodeurl;
    private String status;

    public String getContractstarttime() {
        return contractstarttime;
    }

    public void setContractstarttime(String contractstarttime) {
        this.contractstarttime = contractstarttime;
    }

    public String getContractlasttime() {
        return contractlasttime;
    }

    public void setContractlasttime(String contractlasttime) {
        this.contractlasttime = contractlasttime;
    }

    public int getIssalesman() {
        return issalesman;
    }

    public void setIssalesman(int issalesman) {
        this.issalesman = issalesman;
    }

    public int getIschild() {
        return ischild;
    }

    public void setIschild(int ischild) {
        this.ischild = ischild;
    }

    public int getIspartnersalesman() {
        return ispartnersalesman;
    }

    public void setIspartnersalesman(int ispartnersalesman) {
        this.ispartnersalesman = ispartnersalesman;
    }

    public String getQrcodeurl() {
        return qrcodeurl;
    }

    public void setQrcodeurl(String qrcodeurl) {
        this.qrcodeurl = qrcodeurl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    //双倍日历的天数
    private int weekdoubleday;
    /**
     * Tip text is stored as given, with no length or null check.
     */
    private String tips;

    public int getWeekdoubleday() {
        return weekdoubleday;
    }

    public void setWeekdoubleday(int weekdoubleday) {
        this.weekdoubleday = weekdoubleday;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    private String secondclassname;
    private String firstclassname;
    /**
     * doublecalendar is a String while weekdoubleday is an int, and the class does not derive one
     * from the other.
     */
    private String doublecalendar;
    /**
     * Stored as a double, so a decimal amount may not be exact; for example 0.1 plus 0.2 gives
     * 0.30000000000000004 in Java.
     */
    private double maxsales;
    private String nextevent;
    private String nightevent;
    private String week;
    private String today;
    /**
     * ordernum is an int here, while ordersum stays a String, so the two need different handling
     * when shown or compared.
     */
    private int ordernum;
    /**
     * The list reference is kept as passed to setAuth and returned as is by getAuth, so changes
     * through either side are shared, and it is null until set.
     */
    private List<String> auth;
    private String ordersum;
    private String todayevent;

    public String getSecondclassname() {
        return secondclassname;
    }

    public void setSecondclassname(String secondclassname) {
        this.secondclassname = secondclassname;
    }

    public String getFirstclassname() {
        return firstclassname;
    }

    public void setFirstclassname(String firstclassname) {
        this.firstclassname = firstclassname;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getToday() {
        return today;
    }

    public void setToday(String today) {
        this.today = today;
    }

    public int getOrdernum() {
        return ordernum;
    }

    public void setOrdernum(int ordernum) {
        this.ordernum = ordernum;
    }

    public List<String> getAuth() {
        return auth;
    }

    /**
     * Stores the caller's list itself rather than a copy.
     */
    public void setAuth(List<String> auth) {
        this.auth = auth;
    }

    public String getDoublecalendar() {
        return doublecalendar;
    }

    public void setDoublecalendar(String doublecalendar) {
        this.doublecalendar = doublecalendar;
    }

    public double getMaxsales() {
        return maxsales;
    }

    public void setMaxsales(double maxsales) {
        this.maxsales = maxsales;
    }

    public String getNextevent() {
        return nextevent;
    }

    public void setNextevent(String nextevent) {
        this.nextevent = nextevent;
    }

    public String getNightevent() {
        return nightevent;
    }

    public void setNightevent(String nightevent) {
        this.nightevent = nightevent;
    }

    public String getOrdersum() {
        return ordersum;
    }

    public void setOrdersum(String ordersum) {
        this.ordersum = ordersum;
    }

    public String getTodayevent() {
        return todayevent;
    }

    public void setTodayevent(String todayevent) {
        this.todayevent = todayevent;
    }
}
