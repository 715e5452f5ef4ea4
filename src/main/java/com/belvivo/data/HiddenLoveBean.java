/*
 * Holds a hidden-love result string with user and received ids; the constants give the mutual and
 * non-mutual values.
 */
package com.belvivo.data;

public class HiddenLoveBean extends BaseDataBean {
    public static final String HIDEN_LOVE_EACH_OTHER = "1";
    public static final String HIDEN_LOVE_NOT_EACH_OTHER = "0";
    public String HiddenLoveSuccess;
    public String userId;   //用户ID
    public String receivedId;
}
