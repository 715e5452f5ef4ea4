package com.belvivo.data;

/**
 * 实时热门用户，与附近用户的数据结构相同
 */
public class RealTimeHotUserBean extends NearUserBean {
}
