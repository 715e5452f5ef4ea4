/*
 * Holds blocked user entries and a total count set apart from the list size.
 */
package com.belvivo.data;

import java.util.ArrayList;

public class BlockListBean extends BaseDataBean {

    public int total;
    public ArrayList<BlockBean> blackListUsers = new ArrayList<BlockBean>();
}
