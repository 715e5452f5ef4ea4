/*
 * Holds a list of WhoSeenMeBean entries and a total count, with no parsing.
 */
package com.belvivo.data;

import java.util.ArrayList;

public class WhoSeenMeListBean extends BaseDataBean {
    public ArrayList<WhoSeenMeBean> map_list = new ArrayList<>();
    public int total;
}
