/*
 * Holds a list of ad entries for a result bean, starting out empty.
 */
package com.belvivo.data;

import java.util.ArrayList;

public class AdListBean extends BaseDataBean {
    public ArrayList<AdBean> adlist = new ArrayList<>();
}
