/*
 * Turns a server response into an AuthorizedKeyListBean. The base parse runs first and fills in
 * result; only when result is not "0" is the "data" object read. From "data" the parser takes a
 * total count and an "authorizedUserList" array, and each element of that array becomes an
 * AuthorizedKeyBean appended to the bean's authorizedUserList. Every element gets the same
 * myUserId, taken from the "id" value in ShareFileUtils.
 */
package com.belvivo.parser;

import com.belvivo.data.AuthorizedKeyBean;
import com.belvivo.data.AuthorizedKeyListBean;
import com.belvivo.data.BaseDataBean;
import com.belvivo.util.ShareFileUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuthorizedKeyListParser extends BaseParser
{
    @Override
    public BaseDataBean parse(String content) throws Exception
    {
        AuthorizedKeyListBean authorizedkeyListBean= new AuthorizedKeyListBean();
        // The result comparison below reads the field this call fills in, so this call has to come
        // first.
        super.parse(content, authorizedkeyListBean);
        //未成功直接返回result进行处理
        if (authorizedkeyListBean.result.equals("0"))
        {
            return authorizedkeyListBean;
        }

        // The raw content is parsed a second time to reach the payload; malformed JSON throws here
        // and leaves parse through its throws clause.
        JSONObject obj = new JSONObject(content);
        JSONObject dataJsonObject= JsonUtils.getJSONObject(obj,"data");

        authorizedkeyListBean.total= JsonUtils.getInt(dataJsonObject,"total",0);

        JSONArray AuthorizedKeyArray =JsonUtils. getJSONArray(dataJsonObject,
                "authorizedUserList");
        // The length is read once. An empty array adds nothing, and the bean comes back with only
        // total set.
        int AuthorizedKeyArrayLength = AuthorizedKeyArray.length();
        for (int i = 0; i < AuthorizedKeyArrayLength; i++)
        {
            AuthorizedKeyBean blackBean = new AuthorizedKeyBean();
            JSONObject tempobj = AuthorizedKeyArray.getJSONObject(i);
            // Integer.valueOf throws NumberFormatException if the stored "id" string is not an
            // integer, which aborts the whole list.
            blackBean.myUserId= Integer.valueOf(ShareFileUtils.getString("id", "-1"));
            blackBean.userIntro=JsonUtils.getString(tempobj,"userIntro","");
            blackBean.userId=JsonUtils.getInt(tempobj,"userId",0);
            // List entries use the keys "nickName" and "avatar", while AuthorizedKeyParser reads
            // "userName" and "userAvatar".
            blackBean.userName=JsonUtils.getString(tempobj,"nickName","");
            blackBean.userAvatar=JsonUtils.getString(tempobj,"avatar","");
            blackBean.online=JsonUtils.getInt(tempobj,"online",0);
            authorizedkeyListBean.authorizedUserList.add(blackBean);
        }

        return authorizedkeyListBean;
    }

}
