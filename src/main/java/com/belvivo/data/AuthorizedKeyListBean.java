/*
 * Holds authorized user entries and a total count set apart from the list.
 */
package com.belvivo.data;

import java.util.ArrayList;

public class AuthorizedKeyListBean extends BaseDataBean {

    public ArrayList<AuthorizedKeyBean> authorizedUserList = new ArrayList<>();
    public int total;

}
