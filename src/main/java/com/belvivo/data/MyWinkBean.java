package com.belvivo.data;

/**
 * 我收到的心动列表中的一项
 */
public class MyWinkBean extends WinkBean {
}
