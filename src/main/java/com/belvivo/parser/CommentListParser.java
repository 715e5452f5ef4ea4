/*
 * Parses a comment list response: after the base parse, and unless result is "0", the whole root
 * object is handed to CommentListBean.fromJson.
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.CommentListBean;

import org.json.JSONObject;

public class CommentListParser extends BaseParser
{
    @Override
    public BaseDataBean parse(String content) throws Exception
    {
        CommentListBean commentListBean = new CommentListBean();
        super.parse(content, commentListBean);
        //未成功直接返回result进行处理
        if (commentListBean.result.equals("0"))
        {
            return commentListBean;
        }
        JSONObject obj = new JSONObject(content);
        // The root object is passed, not "data", so fromJson is responsible for finding the
        // payload inside it.
        commentListBean.fromJson(obj);

        return commentListBean;
    }

}
