/*
 * A name, empty by default, paired with an integer seq.
 */
package com.belvivo.data;

public class MsgTableBean {
    public String name = "";
    public int seq;
}
