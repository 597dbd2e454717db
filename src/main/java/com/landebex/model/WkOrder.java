/*
 * Holds one order and fills it from JSON through setValue, which also derives timeformat, a
 * minute-precision text of the creation time. That time is taken from ordAddCtime when present and
 * from ordAddTime otherwise, and is read as whole seconds.
 */
package com.landebex.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class WkOrder implements Serializable {
    public String ordId;
    public String ordSn;

    public String ordUid;
    public String ordOriginalAmount;//原价
    public String ordAmount;//现价
    public String ordPayStatus;//支付状态
    public String ordStatus;//订单状态
    public String ordName;
    public String ordAddTime;
    public String timeformat;
    public String ordNumber;

    public void setValue(JSONObject list) {
        try {
            this.ordId = list.getString("ordId");
            this.ordSn = list.getString("ordSn");
            // ordUid and ordName are optional; the other keys are required, and a missing one
            // throws before the later fields are set.
            if (!list.isNull("ordUid")) {
                this.ordUid = list.getString("ordUid");
            }
            this.ordOriginalAmount = list.getString("ordOriginalAmount");
            this.ordAmount = list.getString("ordAmount");
            this.ordPayStatus = list.getString("ordPayStatus");
            this.ordStatus = list.getString("ordStatus");
            if (!list.isNull("ordName")) {
                this.ordName = list.getString("ordName");
            }
            if (!list.isNull("ordAddCtime")) {
                this.ordAddTime = list.getString("ordAddCtime");
            } else {
                this.ordAddTime = list.getString("ordAddTime");
            }

            //秒转毫秒后格式化
            long t = Long.parseLong(this.ordAddTime) * 1000l;
            // With t from the line above, an ordAddTime of 90 gives t = 90000 ms; the format uses
            // the JVM default time zone, and a non-numeric value throws NumberFormatException,
            // which the JSONException catch does not handle.
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date d1 = new Date(t);
            this.timeformat = f.format(d1);
            // ordNumber is read after the time is formatted, so it stays unset when the time step
            // fails.
            this.ordNumber = list.getString("ordNumber");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
