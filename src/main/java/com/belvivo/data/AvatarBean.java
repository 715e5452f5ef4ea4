/*
 * Carries a single avatar string; the constructor sets nothing.
 */
package com.belvivo.data;

public class AvatarBean extends BaseDataBean {

    public String avatar;

    public AvatarBean() {
    }

}
