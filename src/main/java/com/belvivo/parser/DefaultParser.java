/*
 * Fallback parser for responses with no payload of interest: it runs the base parse into a
 * DefaultBean and returns that bean.
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.DefaultBean;

/** 默认返回类型 */
public class DefaultParser extends BaseParser
{
    @Override
    public BaseDataBean parse(String content) throws Exception
    {
        DefaultBean defaultBean=new DefaultBean();
        // Both branches return the same bean, so the caller gets only what the base parse filled
        // in.
        super.parse(content, defaultBean);
        //未成功直接返回result进行处理
        if(defaultBean.result.equals("0"))
        {
            return defaultBean;
        }
        //成功，空着就行

        return defaultBean;
    }

}
