/*
 * Holds one order's details parsed from a JSON object, with a nested list of CityInfo entries and
 * a formatted creation time. setValue reads thirteen string keys and fills the city list through
 * CityInfo.setValue. It then reads coupon_code and finally converts add_time, seconds since the
 * epoch held as text, into a "yyyy-MM-dd HH:mm" string in the JVM's default time zone. JSON errors
 * are printed and swallowed.
 */
package com.landebex.model;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单对象详情
 */
public class OrderInfo31 {
    public String order_sn;//订单号
    public String order_amount;//订单金额
    public String original_amount;//套餐原价
    public String order_id;//订单ID
    public String add_time;//添加时间
    public String pay_status;//付款状态
    public String order_status;//订单状态
    public String pay_name;//支付方式
    public String office_id;//office ID
    public String seat_num;//座位
    public String product_name;//套餐名称
    public String package_id;//套餐ID
    public String deposit;//押金
    public String coupon_code;//优惠码
    public List<CityInfo> city = new ArrayList<CityInfo>();
    public String timeformat;//转换时间格式

    public void setValue(JSONObject list) {
        try {
            this.order_sn = list.getString("order_sn");
            this.order_amount = list.getString("order_amount");
            this.original_amount = list.getString("original_amount");
            this.order_id = list.getString("order_id");
            this.add_time = list.getString("add_time");
            this.pay_status = list.getString("pay_status");
            this.order_status = list.getString("order_status");
            this.pay_name = list.getString("pay_name");
            this.office_id = list.getString("office_id");
            this.seat_num = list.getString("seat_num");
            this.product_name = list.getString("product_name");
            this.package_id = list.getString("package_id");
            this.deposit = list.getString("deposit");
            JSONArray cit = list.getJSONArray("city");
            for (int i = 0; i < cit.length(); i++) {
                JSONObject bil = cit.getJSONObject(i);
                CityInfo cityInfo = new CityInfo();
                cityInfo.setValue(bil);
                city.add(cityInfo);
            }
            // Read after the city loop, so a missing or malformed "city" array leaves both
            // coupon_code and timeformat null.
            this.coupon_code = list.getString("coupon_code");
            // add_time is kept as a String, so it is parsed here; "3600" becomes 3600000 ms. A
            // non-numeric value such as "abc" throws NumberFormatException, which the
            // JSONException handler does not catch, so it propagates out of setValue.
            long l = Long.parseLong(this.add_time) * 1000;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = new Date(l);
            String format = sdf.format(date);//转换添加时间格式
            this.timeformat = format;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
