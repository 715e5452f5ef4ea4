/*
 * A result bean that adds nothing to its base class.
 */
package com.belvivo.data;

public class DefaultBean extends BaseDataBean {

}
