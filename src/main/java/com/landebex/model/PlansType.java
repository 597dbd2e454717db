/*
 * Holds one rental plan, a type, a day count and a price, all kept as strings. They are filled by
 * setValue from the "plansType", "plansDays" and "plansPrice" keys of a JSONObject, or through the
 * plain setters.
 */
package com.landebex.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 租用套餐对象
 */
public class PlansType {

    public String plansType;//套餐类型
    public String plansDays;//套餐时间天数
    public String plansPrice;//套餐费用

    public String getPlansType() {
        return plansType;
    }

    public void setPlansType(String plansType) {
        this.plansType = plansType;
    }

    public String getPlansDays() {
        return plansDays;
    }

    public void setPlansDays(String plansDays) {
        this.plansDays = plansDays;
    }

    public String getPlansPrice() {
        return plansPrice;
    }

    public void setPlansPrice(String plansPrice) {
        this.plansPrice = plansPrice;
    }

    /**
     * A missing key stops the copy at that key with the exception printed, so the fields after it
     * keep their old values.
     */
    public void setValue(JSONObject city) {
        try {
            this.plansType = city.getString("plansType");
            this.plansDays = city.getString("plansDays");
            this.plansPrice = city.getString("plansPrice");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
