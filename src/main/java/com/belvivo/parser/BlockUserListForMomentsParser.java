/*
 * Parses a block list whose "blackListUsers" array sits at the root of the response, not under
 * "data". It runs only after the base parse, and only when result is not "0". Each element becomes
 * a BlockBean appended to blackListUsers; no total is read, so that field keeps its initial value.
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.BlockBean;
import com.belvivo.data.BlockListBean;
import com.belvivo.util.ShareFileUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlockUserListForMomentsParser extends BaseParser
{
    @Override
    public BaseDataBean parse(String content) throws Exception
    {
        BlockListBean blackListBean= new BlockListBean();
        super.parse(content, blackListBean);
        //未成功直接返回result进行处理
        if (blackListBean.result.equals("0"))
        {
            return blackListBean;
        }

        JSONObject obj = new JSONObject(content);
        // The array is looked up on the root object; a payload that nests it under "data" is not
        // reached by this parser.
        JSONArray blockListArray =JsonUtils. getJSONArray(obj, "blackListUsers");
        int blockListArrayLength = blockListArray.length();
        for (int i = 0; i < blockListArrayLength; i++)
        {
            BlockBean blackBean = new BlockBean();
            JSONObject tempobj = blockListArray.getJSONObject(i);
                // The stored "id" string goes through Integer.valueOf for every entry, so a
                // non-numeric value throws NumberFormatException part way through the list.
                blackBean.myUserId= Integer.valueOf(ShareFileUtils.getString("id", "-1"));
                blackBean.userIntro=JsonUtils.getString(tempobj,"userIntro","");
                blackBean.userId=JsonUtils.getInt(tempobj,"userId",0);
                // Keys are "userName" and "userAvatar", and "online" is not read, so online stays
                // at its initial value in these entries.
                blackBean.userName=JsonUtils.getString(tempobj,"userName","");
                blackBean.userAvatar=JsonUtils.getString(tempobj,"userAvatar","");
                blackListBean.blackListUsers.add(blackBean);
        }

        return blackListBean;
    }

}
