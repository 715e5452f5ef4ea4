/*
 * A bean with one public string field, momentsId, and the rest from BaseDataBean.
 */
package com.belvivo.data;

public class ReleaseMomentSucceedBean extends BaseDataBean {

    public String momentsId;
}
