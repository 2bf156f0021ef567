/*
 * Shared constants: preference keys, token timing spans in milliseconds, and request codes for
 * starting activities for a result.
 */
package com.zenvimex.fbwbusiness;

public class Global {
    public static final String Perference_TOKEN="TOKEN";
    public static final String Perference_TOKENTIME="tokentime";
    public static final String Perference_ISLOGIN="ISLOGIN";
    public static final String Perference_SELECTSHOPNAME="shopname";
    public static final String Perference_SELECTSHOPID="shopid";
    /**
     * 20 days is 1,728,000,000 ms, which still fits in int arithmetic before widening to long.
     */
    public static final long TOKENREFRESHTIME=20*24*60*60*1000;//毫秒
    public static final long TOKENVALIDTIME=24*60*60*1000;//毫秒
    public static final int Activity_requestCode_modifySubAccount=201;
    public static final int Avtivity_requestCode_QcodeScan=202;
}
