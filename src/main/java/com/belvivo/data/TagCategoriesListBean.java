/*
 * Parses the "cateList" array into TagCategoryBean entries appended to tagCategories, and each
 * category parses its own topics.
 */
package com.belvivo.data;

import android.util.Log;

import com.belvivo.parser.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagCategoriesListBean extends BaseDataBean {

    public List<TagCategoryBean> tagCategories = new ArrayList<>();

    public void fromJson(JSONObject object) {

        try {
            JSONArray jsonObjects = JsonUtils.getJSONArray(object, "cateList");
            // A missing array or a non-object entry ends parsing through the catch, which logs the
            // error and keeps the categories added so far.
            for (int i = 0, t = jsonObjects.length(); i < t; i++) {
                TagCategoryBean tagCategoryBean = new TagCategoryBean();
                JSONObject tempobj = jsonObjects.getJSONObject(i);
                tagCategoryBean.fromJson(tempobj);
                tagCategories.add(tagCategoryBean);
            }
        } catch (Exception ex) {
            if (ex.getMessage() != null) {
                Log.e(TagCategoriesListBean.class.getName(), ex.getMessage());
            }
        }
    }
}
