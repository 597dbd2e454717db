/*
 * Starts every Activity the manifest declares under Robolectric, logged in as seed user 1001, each
 * with the intent extras the screens that open it would put. EXTRAS maps an Activity's simple
 * class name to a lambda that fills the intent. Many of those extras are model objects that m
 * builds from lenient JSON. Each Activity is set up, given time for replies from the replacement
 * server, then torn down. Any exception or error is recorded rather than thrown, so one run
 * reports every Activity that fails.
 */
package com.landebex.cowork;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.landebex.model.*;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts every Activity of the manifest, with the extras its starters put, as user 1001. */
public class AllActivitiesTest extends ServerTestCase {

	/**
	 * A functional interface rather than Consumer, so that the lambdas can call m and order, which
	 * throw checked exceptions; an entry may also set the intent's data instead of extras.
	 */
	interface Extras {
		void put(Intent intent) throws Exception;
	}

	/** A model filled by its own setValue from lenient JSON. */
	static <T extends Serializable> T m(T model, String json) throws Exception {
		// The model type is only known as T, so its public setValue(JSONObject) is looked up and
		// called reflectively; org.json accepts unquoted keys and strings, which keeps the
		// fixtures short.
		try {
			model.getClass().getMethod("setValue", JSONObject.class).invoke(model, new JSONObject(json));
		} catch (InvocationTargetException e) {
			// This unwraps the reflection wrapper, so a failure names the model's own exception
			// rather than InvocationTargetException.
			throw (Exception) e.getCause();
		}
		// The same filled instance is returned, so a call can be passed straight to putExtra.
		return model;
	}

	/**
	 * In these fixtures, single-quoted values such as '1001' or '13800000001' stay strings, while
	 * bare digits such as type_id:1 parse as numbers; '' gives an empty string.
	 */
	static final String USER = "{user_id:'1001',rand_id:r1001,true_name:张三,type_id:1,user_img:'',"
			+ "user_name:zhangsan,utoken:token1001,mobile_phone:'13800000001',rongToken:rong1001}";
	static final String TOPIC = "{good_users:[],address:北京,comment_count:0,company_id:1,company_name:酷窝,"
			+ "dateStr:今天,good_count:0,topic_content:你好,topic_createtime:1,topic_createuser:1001,topic_good:0,"
			+ "topic_id:1,topic_pic:'',topic_pic_height:100,topic_pic_width:100,topic_status:1,true_name:张三,"
			+ "user_img:'',user_job:经理,aready_good:0}";
	static final String OFFICE = "{project_id:1,project_name:酷窝,project_flag:1,area:朝阳,area_flag:cy,"
			+ "coordinate:'116.4,39.9',address:北京,content:办公,tel:'010',coname:酷窝,pic:'',project_logo:'',"
			+ "project_openseat:1}";
	static final String ROOM = "{m_id:1,m_name:会议室,img:'',project_id:1,m_status:1,price:'10',admin_user:1001,"
			+ "m_num:8,m_comment:'',max_price:'100',hour_num:8,original_price:'10'}";
	static final String WK = "{itemId:1,uid:'1002',uname:李四,itemTitle:设计,itemNum:'1',avatar:'',itemImg:'',"
			+ "itemUnit:次,itemType:'4',itemTime:'2024-05-01',itemAddr:北京,comName:酷窝,uJob:设计师}";
	static final String COKE = "{coordDistance:'1',uid:'1002',uname:李四,avatar:'file:///nonexistent/avatar.jpg',sex:'1',userJob:设计师,"
			+ "distanceNow:'1km',comName:酷窝}";
	static final String ORDER = "{origin_price:'10',package_time:'1',package_name:会议室,user_id:'1001',"
			+ "order_sn:sn1,add_time:1714521600,order_id:'1',order_status:'0',pay_status:'0',pay_name:'',"
			+ "order_amount:'10'}";
	static final String SERVICE_ORDER = "{ordId:'1',ordSn:sn1,ordName:设计,ordNumber:'1',ordUnit:次,ordPrice:'10',"
			+ "ordAmount:'10',ordOrderStatus:'200',ordStatusName:待接单,ordUnitName:次,avatar:'',uid:'1002',uname:李四,"
			+ "ordPayStatus:'1',ordTime:'1714521600',ordThumb:'',selUid:'1002',selAvatar:'',selUname:李四}";

	static MeOrderDetail order() throws Exception {
		// The order gets both setValue and setListValue from the same JSON, so whatever fields
		// each of them fills are set.
		MeOrderDetail order = m(new MeOrderDetail(), ORDER);
		order.setListValue(new JSONObject(ORDER));
		return order;
	}

	/**
	 * Keys are simple class names without a package, matched against the last segment of each
	 * manifest entry; an Activity with no key starts with a bare intent.
	 */
	static final Map<String, Extras> EXTRAS = new HashMap<String, Extras>();
	static {
		// Each lambda builds new model objects on every call, so no instance is shared between two
		// Activities' intents.
		EXTRAS.put("CommunityGoodListActivity", i -> i.putExtra("topicInfo", m(new TopicInfo(), TOPIC)));
		EXTRAS.put("CommunityRevActivity", i -> i.putExtra("topicInfo", m(new TopicInfo(), TOPIC)));
		EXTRAS.put("CommunityListActivity", i -> i.putExtra("userInfo", m(new UserInfo(), USER)));
		EXTRAS.put("CommunitySendRevActivity", i -> i.putExtra("comment", m(new Comment(), "{comment_content:好,"
				+ "comment_createtime:'1',comment_fromuser:1002,comment_id:1,comment_status:1,comment_topic_id:1,"
				+ "comment_touser:1001,dateStr:今天,from_user_avatar:'',from_user_name:李四,good_comment_id:'0',"
				+ "good_count:0,to_user_avatar:'',to_user_name:张三,from_user_company:酷窝,from_user_job:设计师}")));
		EXTRAS.put("FoundActivityActivity", i -> i.putExtra("attrId", "1").putExtra("title", "活动"));
		EXTRAS.put("FoundServiceActivity", i -> i.putExtra("attrId", "1").putExtra("title", "服务"));
		EXTRAS.put("FoundResActivity", i -> i.putExtra("attrId", "1").putExtra("title", "资源"));
		EXTRAS.put("FoundActivityWebActivity", i -> i.putExtra("myurl", "http://www.app.example/Appweb/Witkey/detail")
				.putExtra("intotype", 2).putExtra("wkService", m(new WkService(), WK)));
		EXTRAS.put("FoundComMsgActivity", i -> i.putExtra("homeCompInfo", m(new HomeCompInfo(), "{companyId:1,"
				+ "companyImg:'',companyLogo:'',companyName:酷窝,companyAddr:北京,companyIndustry:互联网,"
				+ "companyProjectType:'1',companyDesc:简介,companyStage:A,companyCoperation:'',companyContector:''}")));
		EXTRAS.put("FoundFriComActivity", i -> i.putExtra("coKe", m(new CoKe(), COKE)));
		EXTRAS.put("FoundFriMsgActivity", i -> i.putExtra("CoKe", m(new CoKe(), COKE)));
		EXTRAS.put("FoundGroMsgActivity", i -> i.putExtra("groupInfo", m(new GroupInfo(), "{grpId:1,grpName:酷窝群,"
				+ "grpLogo:'',uid:'1001',uname:张三,avatar:'',citySpace:北京,grpAnnou:'',coordDistance:'1'}")));
		EXTRAS.put("FoundSerReserveActivity", i -> i.putExtra("wkService", m(new WkService(), WK)));
		EXTRAS.put("FoundSkillActivity", i -> i.putExtra("wkService", m(new WkService(), WK)));
		EXTRAS.put("HomeRoomOrderActivity", i -> i.putExtra("room_id", "1"));
		EXTRAS.put("SkillWebViewActivity", i -> i.putExtra("myurl", "http://www.app.example/Appweb/Witkey/detail")
				.putExtra("wkService", m(new WkService(), WK)));
		EXTRAS.put("HomeWebviewActivity", i -> i.putExtra("myurl", "http://www.app.example/Appweb/New/list")
				.putExtra("title", "行业资讯"));
		EXTRAS.put("OfficeDetailedActivity", i -> i.putExtra("office", m(new Office(), OFFICE)));
		EXTRAS.put("OfficeIntentionActivity", i -> i.putExtra("office", m(new Office(), OFFICE)));
		// upmsg is a JSON string whose office_ids and seat_nums are themselves JSON arrays written
		// as strings.
		EXTRAS.put("OfficeUserInfoActivity", i -> i.putExtra("office", m(new Office(), OFFICE))
				.putExtra("upmsg", "{\"duration\":\"3\",\"office_ids\":\"[1]\",\"seat_nums\":\"[2]\"}"));
		EXTRAS.put("OfficeListActivity", i -> i.putExtra("area_flag", "cy").putExtra("city_name", "北京"));
		EXTRAS.put("PersonalMsgActivity", i -> i.putExtra("userInfo", m(new UserInfo(), USER)));
		EXTRAS.put("MeArbitrationActivity", i -> i.putExtra("intotype", 4)
				.putExtra("meServiceOrder", m(new MeServiceOrder(), SERVICE_ORDER)));
		EXTRAS.put("MeChangePhoneActivity", i -> i.putExtra("index", 3));
		EXTRAS.put("MeOrderComActivity", i -> i.putExtra("intotype", 5)
				.putExtra("meServiceOrder2", m(new MeServiceOrder2(), SERVICE_ORDER)));
		EXTRAS.put("MeOrderMsgNoPayActivity", i -> i.putExtra("meOrderDetail", order()));
		EXTRAS.put("MeOrderMsgPayActivity", i -> i.putExtra("meOrderDetail", order()));
		EXTRAS.put("MeReserveMsgActivity", i -> i.putExtra("reserveRecord", m(new MeReserveRecord(), "{ap_id:1,"
				+ "ap_user:'1001',startime:'2024-05-01',duration:'3',ap_num:'2',ap_date:'2024-05-01',ap_time:'09:00',"
				+ "contact:张三,phone:'13800000001',email:'a@b.c',ap_status:'0',create_time:'1',office_names:A区,"
				+ "project_names:酷窝,address:北京,project_logo:'',total_seat:'10'}")));
		EXTRAS.put("MeSerOrderActivity", i -> i.putExtra("wkId", "1"));
		EXTRAS.put("MeWebViewActivity", i -> i.putExtra("meServiceOrder", m(new MeServiceOrder(), SERVICE_ORDER))
				.putExtra("intotype", 4).putExtra("myurl", "http://www.app.example/Appweb/Witkey/orderSellerDetail"));
		EXTRAS.put("MeInfoChangeActivity", i -> i.putExtra("index", 1).putExtra("meUserInfo", m(new MeUserInfo(),
				"{user_id:'1001',user_name:zhangsan,true_name:张三,mobile_phone:'13800000001',user_img:'',rand_id:r1001,"
				+ "sex:'1',birthday:'1990-05-20',user_job:经理,email:'a@b.c',c_company_name:酷窝,c_tel:'010',c_logo:'',"
				+ "c_phone:'010',c_address:北京,c_website:'www.cowork.example'}")));
		EXTRAS.put("MesMakeGroupActivity", i -> i.putExtra("groupid", "1").putExtra("type", 1));
		EXTRAS.put("MesPeopleActivity", i -> i.putExtra("grpID", "1"));
		// This Activity reads a data Uri with a type query parameter rather than extras.
		EXTRAS.put("SubConversationListActivity",
				i -> i.setData(Uri.parse("rong://com.landebex.cowork/subconversationlist?type=group")));
		EXTRAS.put("MeetingAddTwoActivity", i -> i.putExtra("meetingRoomList", m(new MeetingRoomList(), ROOM)));
		// msg carries a whole reply body: code 1 and a data array of areas, each holding ROOM rows
		// under its own data.
		EXTRAS.put("MeetingOfficeListActivity", i -> i.putExtra("msg",
				"{\"code\":1,\"data\":[{\"area\":\"朝阳\",\"project_name\":\"酷窝\",\"data\":[" + ROOM + "]}]}"));
		EXTRAS.put("VisitorAppendActivity", i -> i.putExtra("visitorList", visitor()));
		EXTRAS.put("VisitorDetailedActivity", i -> i.putExtra("visitorList", visitor()));
		// sreurl lists image names joined by ';', and page 0 picks the first of them.
		EXTRAS.put("ReleaseImagesActivity", i -> i.putExtra("sreurl", "a.jpg;b.jpg").putExtra("page", 0));
		EXTRAS.put("ReleaseSkillListActivity", i -> i.putExtra("skilllist",
				"[{\"skillName\":\"设计\",\"priceList\":[\"100\"],\"label\":[{\"id\":\"1\",\"skill_name\":\"UI\"}]}]"));
	}

	/**
	 * Shared by two entries, it builds a new VisitorList on each call.
	 */
	static VisitorList visitor() throws Exception {
		return m(new VisitorList(), "{visitor_id:1,visitor_name:李四,visitor_sex:'1',visitor_tel:'13900000000',"
				+ "visitor_date:'2024-05-01',visitor_time:'09:00-10:00',visitor_place:A区,visitor_createtime:'1',"
				+ "visitor_createuser:'1001',visitor_remark:面试,visitor_startTime:'09:00',visitor_endTime:'10:00',"
				+ "week:周三}");
	}

	@Test
	public void everyActivityStartsWithItsStartersExtras() throws Exception {
		// The login is saved before any Activity starts, so screens that read the logged-in user
		// find 1001.
		login("1001");
		List<String> failures = new ArrayList<String>();
		// The Activity list comes from the installed package's manifest through GET_ACTIVITIES.
		for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_ACTIVITIES).activities) {
			// For example, "com.landebex.cowork.me.MeSerOrderActivity" becomes
			// "MeSerOrderActivity", the EXTRAS key.
			String name = info.name.substring(info.name.lastIndexOf('.') + 1);
			// Throwable is caught so that class loading errors, assertion errors and lifecycle
			// exceptions are all recorded, and the loop goes on to the next Activity.
			try {
				Intent intent = new Intent(app, Class.forName(info.name));
				if (EXTRAS.containsKey(name)) {
					EXTRAS.get(name).put(intent);
				}
				// setup() drives the Activity through create, start, postCreate and resume and
				// makes it visible, with the prepared intent.
				ActivityController<?> controller = Robolectric.buildActivity(
						Class.forName(info.name).asSubclass(android.app.Activity.class), intent).setup();
				// Ten rounds of idling and 30 ms sleeps give about 300 ms, so work posted to the
				// main looper later by background replies also runs; a single idle would run only
				// what is already queued.
				for (int n = 0; n < 10; n++) {
					shadowOf(Looper.getMainLooper()).idle();
					Thread.sleep(30);
				}
				// Tearing down also runs onPause, onStop and onDestroy, so exceptions thrown there
				// count as failures too.
				controller.pause().stop().destroy();
			} catch (Throwable e) {
				failures.add(name + ": " + e);
			}
		}
		// The message gives the count followed by one "Name: exception" line per failing Activity.
		assertTrue(failures.size() + " failed:\n" + String.join("\n", failures), failures.isEmpty());
	}
}
