/*
 * Holds a workstation's details parsed from a JSON object: seven string fields, a flat list of
 * image URLs and a list of PlansType rental plans. setValue copies the strings, then the "imgList"
 * array, then the "monthPrice" array. It prints and swallows any JSONException.
 */
package com.landebex.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目详情对象
 */
public class OfficeDetail {
    public String stationId;
    public String stationName;
    public String stationShowPrice;
    public String stationNum;
    public String stationStorage;
    public String stationAcreage;
    public String stationDesc;
    public List<String> imgList = new ArrayList<>();//图片地址列表
    public List<PlansType> monthPrice = new ArrayList<>();//套餐列表

    public void setValue(JSONObject city) {
        try {
            this.stationId = city.getString("stationId");
            this.stationName = city.getString("stationName");
            this.stationShowPrice = city.getString("stationShowPrice");
            this.stationNum = city.getString("stationNum");
            this.stationStorage = city.getString("stationStorage");
            this.stationAcreage = city.getString("stationAcreage");
            this.stationDesc = city.getString("stationDesc");
            // Each element must be an object with a "url" key, and only that string is kept; a
            // failure here means monthPrice is never read.
            JSONArray imgLis = city.getJSONArray("imgList");
            for (int i = 0; i < imgLis.length(); i++) {
                JSONObject bil = imgLis.getJSONObject(i);
                imgList.add(bil.getString("url"));
            }
            // Each element is parsed by PlansType.setValue and appended, so calling setValue again
            // adds the plans a second time.
            JSONArray monPrice = city.getJSONArray("monthPrice");
            for (int i = 0; i < monPrice.length(); i++) {
                JSONObject bil = monPrice.getJSONObject(i);
                PlansType plansType = new PlansType();
                plansType.setValue(bil);
                monthPrice.add(plansType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
