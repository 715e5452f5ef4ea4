/*
 * Parses a block list. After the base parse, and only when result is not "0", it reads "total" and
 * the "blackListUsers" array from "data". Each array element becomes a BlockBean carrying the
 * current user's id, and all of them are appended to the bean's blackListUsers.
 */
package com.belvivo.parser;

import com.belvivo.data.BaseDataBean;
import com.belvivo.data.BlockBean;
import com.belvivo.data.BlockListBean;
import com.belvivo.util.ShareFileUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlockListParser extends BaseParser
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

        JSONObject dataJsonObject=JsonUtils.getJSONObject(obj,"data");
        // total is copied as the server reports it and is not checked against the array length;
        // for example, a page of 20 out of 57 users gives total 57 and 20 entries.
        blackListBean.total= JsonUtils.getInt(dataJsonObject,"total",0);
        JSONArray blockListArray =JsonUtils. getJSONArray(dataJsonObject,"blackListUsers");
        // The length is read once. An empty array adds no entries, and the bean keeps only total.
        int blockListArrayLength = blockListArray.length();
        for (int i = 0; i < blockListArrayLength; i++)
        {
            BlockBean blackBean = new BlockBean();
            JSONObject tempobj = blockListArray.getJSONObject(i);
                // Each entry parses the same stored "id" again; a non-numeric value throws
                // NumberFormatException and stops the loop.
                blackBean.myUserId= Integer.valueOf(ShareFileUtils.getString("id", "-1"));
                blackBean.userIntro=JsonUtils.getString(tempobj,"userIntro","");
                blackBean.userId=JsonUtils.getInt(tempobj,"userId",0);
                // Entries here use "nickName" and "avatar" and also carry "online", unlike the
                // moments variant, which reads "userName" and "userAvatar" and no online flag.
                blackBean.userName=JsonUtils.getString(tempobj,"nickName","");
                blackBean.userAvatar=JsonUtils.getString(tempobj,"avatar","");
                blackBean.online=JsonUtils.getInt(tempobj,"online",0);
                blackListBean.blackListUsers.add(blackBean);
        }

        return blackListBean;
    }

}
