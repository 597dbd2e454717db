/*
 * Holds a user's account data, filled from a JSON object by setValue and written back out by
 * toJsonObject. setValue requires rand_id, true_name, type_id, user_id, user_img, user_name and
 * utoken, and treats is_register, rongToken, need_update and both phone keys as optional.
 * toJsonObject writes nine of the fields and leaves out is_register and need_update, so those two
 * do not survive a round trip through it.
 */
package com.landebex.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo implements Serializable {

    public String need_update;
    public String phone;
    public String rand_id;
    public String true_name;
    public int type_id;
    public String user_id;
    public String user_img;
    public String user_name;
    public String utoken;
    public String rongToken;
    public String is_register;//是否注册

    public String getRongToken() {
        return rongToken;
    }

    public void setRongToken(String rongToken) {
        this.rongToken = rongToken;
    }

    public String getNeed_update() {
        return need_update;
    }

    public void setNeed_update(String need_update) {
        this.need_update = need_update;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRand_id() {
        return rand_id;
    }

    public void setRand_id(String rand_id) {
        this.rand_id = rand_id;
    }

    public String getTrue_name() {
        return true_name;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_img() {
        return user_img;
    }

    public void setUser_img(String user_img) {
        this.user_img = user_img;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUtoken() {
        return utoken;
    }

    public void setUtoken(String utoken) {
        this.utoken = utoken;
    }

    /**
     * Key names match those setValue reads, with the number written under phone, which setValue
     * accepts when mobile_phone is absent; a null String field is left out because org.json's put
     * removes the key when given null.
     */
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
            jsonObject.put("rand_id", rand_id);
            jsonObject.put("true_name", true_name);
            jsonObject.put("type_id", type_id);
            jsonObject.put("user_id", user_id);
            jsonObject.put("user_img", user_img);
            jsonObject.put("user_name", user_name);
            jsonObject.put("utoken", utoken);
            jsonObject.put("rongToken", rongToken);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    public void setValue(JSONObject list) {
        try {
            if (!list.isNull("is_register")) {
                this.is_register = list.getString("is_register");
            }

            // mobile_phone wins when both keys hold values; if neither does, phone keeps its
            // previous content.
            if (!list.isNull("mobile_phone")) {
                this.phone = list.getString("mobile_phone");
            } else if (!list.isNull("phone")) {
                this.phone = list.getString("phone");
            }
            // From here each key is required: a missing one throws and skips every later
            // assignment, including the optional rongToken and need_update below.
            this.rand_id = list.getString("rand_id");
            this.true_name = list.getString("true_name");
            this.type_id = list.getInt("type_id");
            this.user_id = list.getString("user_id");
            this.user_img = list.getString("user_img");
            this.user_name = list.getString("user_name");
            this.utoken = list.getString("utoken");

            if (!list.isNull("rongToken")) {
                this.rongToken = list.getString("rongToken");
            }
            if (!list.isNull("need_update")) {
                this.need_update = list.getString("need_update");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
