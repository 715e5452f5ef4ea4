/*
 * Holds a payment order parsed from JSON: its ids, amount, texts and the two payment-channel
 * fields. Each read passes a fallback (0 or an empty string), and a failure is only logged.
 */
package com.belvivo.data;

import android.util.Log;

import com.belvivo.parser.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class PayOrderBean extends BaseDataBean implements Serializable {
    public long orderId;
    public String outTradeNo;
    public double totalFee;
    public String subject;
    public String description;
    public String alipayNotifyUrl;
    public String expire;
    public String wxOrder;

    /**
     * Fields are read in order, so an exception leaves the earlier ones filled and the later ones
     * unchanged.
     */
    public void fromJson(JSONObject tempobj){
        try {
            orderId= JsonUtils.getLong(tempobj,"orderId",0);
            outTradeNo=JsonUtils.getString(tempobj,"outTradeNo","");
            totalFee=JsonUtils.getDouble(tempobj,"totalFee",0);
            subject=JsonUtils.getString(tempobj,"subject","");
            description=JsonUtils.getString(tempobj,"description","");
            alipayNotifyUrl=JsonUtils.getString(tempobj,"alipayNotifyUrl","");
            expire=JsonUtils.getString(tempobj,"expire","");
            wxOrder=JsonUtils.getString(tempobj,"wxOrder","");

        } catch (Exception e) {
            // Exceptions that carry no message are dropped without any log entry.
            if (e.getMessage()!=null){
                Log.e(getClass().getName(),e.getMessage());
            }

        }
    }
}
