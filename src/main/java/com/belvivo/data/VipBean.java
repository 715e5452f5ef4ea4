/*
 * One purchasable VIP offer parsed from JSON, with a helper that formats its price string for
 * display.
 */
package com.belvivo.data;

import android.util.Log;

import com.belvivo.parser.JsonUtils;

import java.io.Serializable;
import java.text.DecimalFormat;

import org.json.JSONObject;

public class VipBean extends BaseDataBean implements Serializable {

    public long id;
    public String title;
    public String icon;
    public String summary;
    public String price;
    public int isHot;

    public String sign;

    public void fromJson(JSONObject tempobj) {
        try {
            id = JsonUtils.getLong(tempobj, "id", 0L);
            title = JsonUtils.getString(tempobj, "title", "");
            icon = JsonUtils.getString(tempobj, "icon", "");
            summary = JsonUtils.getString(tempobj, "summary", "");
            price = JsonUtils.getString(tempobj, "price", "");
            isHot = JsonUtils.getInt(tempobj, "isHot", 0);
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e(getClass().getName(), e.getMessage());
            }
        }
    }

    /**
     * price is read as hundredths of the currency unit: "1990" becomes 19.9, which the "0.00"
     * pattern formats as "￥19.90", and "5" becomes "￥0.05". A price that does not parse as a
     * number, such as "", makes Double.valueOf throw, and the raw string is then shown after the
     * sign, giving "￥".
     */
    public String generatePriceShow() {
        String priceShow ;

        try {
            DecimalFormat df = new DecimalFormat("0.00");
            priceShow = "￥"  + df.format(Double.valueOf(price)/100);
        } catch(Exception e) {
            priceShow = "￥"  + price;
        }

        return priceShow;
    }
}
