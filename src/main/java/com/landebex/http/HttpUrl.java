package com.landebex.http;

public class HttpUrl {
  public static final String URL = "https://www.api.example";

  /**
   * 注册
   * id signinname password mobile referrer(邀请人的id)
   */
  public static final String App_Common_register = URL + "/App/Common/register";
  
  public static final String App_Order_newEMOrder = URL + "/App/Order/newEMOrder";

  /**
   * 登录
   * id signinname password mobile referrer(邀请人的id)
   */
  public static final String App_Common_login = URL + "/App/Common/login/";
  
  public static final String App_Common_forceDoUpdatePeosonInfo = URL + "/App/Common/forceDoUpdatePeosonInfo";
  
  /**
   * 注册或登陆  APP_MemberInfo_index
   * id signinname password mobile referrer(邀请人的id)
   */
  public static final String App_Common_autologin = URL + "/App/Common/autologin";

  /**
   * 虫工空间 参数 id dataType
   * 默认0,1我加入的,2 我点赞的,3我关注的,4推荐的
   */
  public static final String App_MemberWitkey_getWkUserStatus = URL
      + "/App/MemberWitkey/getWkUserStatus";
  /**
   * 个人中心
   */
  public static final String App_MemberInfo_index = URL
      + "/App/MemberInfo/index";
  /**
   * 我要买
   */
  public static final String App_MemberWitkey_wkOrderBuyerList = URL
      + "/App/MemberWitkey/wkOrderBuyerList";

  /**
   * 我要卖 参数 id dataType(0订单类型，1雇佣技能，2技能发布) status 1:审核中，2 已上架 3已下架
   */
  public static final String App_MemberWitkey_wkOrderSellerList = URL
      + "/App/MemberWitkey/wkOrderSellerList";
  /**
   * 获取收入以及已收入的列表
   */
  public static final String Appweb_Witkey_wkIncomeList = URL
      + "/Appweb/Witkey/wkIncomeList";
  /**
   * 退款
   */
  public static final String App_Goods_goodsOrderList = URL
      + "/App/Goods/goodsOrderList";
  /**
   * 意思的发布详情 id:2 type:1 1:工作室; 2:虫工 3:空间设施 4:活动
   */
  public static final String App_WeikeOpt_wkPostInfo = URL
      + "/App/WeikeOpt/wkPostInfo";

  /**
   * 365思的列表数据 id:2 typeid:1 1:工作室; 2:虫工 3:空间设施 4:活动
   * param dataType ( 虫工我的 _sz) 状态 (0:雇佣; 1:发布) 带上 0 顶部的 技能 发布 都显示
   */
  public static final String App_Public_witkeyInfo = URL
      + "/App/Public/witkeyInfo";

  public static final String App_Public_witkeyInfo31 = URL
      + "/App/Public/witkeyInfo31";

  /**
   * 1)思客跳转页 1
   */
  public static final String App_Public_businessCenter = URL
      + "/App/Public/businessCenter";

  /**
   * 获取所有的技能[post]
   */
  public static final String App_WitkeyInfo_getAllSkill310 = URL
      + "/App/WitkeyInfo/getAllSkill310";
 
  /**
   * 拍客读取图片数据以及技能属性等
   */
  public static final String App_MemberWitkey_getSkillAttr310 = URL
      + "/App/MemberWitkey/getSkillAttr310";

  public static final String App_MemberWitkey_getCommentsAll310 = URL
      + "/App/MemberWitkey/getCommentsAll310";

  /**
   * 互动工作室
   */
  public static final String App_MemberWitkey_getWkResourceList = URL
      + "/App/MemberWitkey/getWkResourceList";
  /**
   * 空间设施 App/MemberWitkey/getWkServiceList
   * 
   * @param userId
   *          【必填项】 <分页条件>
   * @param priceformat
   *          排序条件【非必填】 首次进入默认传递为0 priceformat 1降序 2升序 3默认
   * @param kindcolumn
   *          分类条件【非必填】 首次进入默认传递为0 kindcolumn 1-3分别取 对应 id
   * @param returnField
   *          <返回条件>
   * @param pagesize
   *          <分页条件 表示每次请求的数据条数> 【非必填】 首次进入默认传递为8
   * @param pagetag
   *          <分页条件 表示请求第几页> 【非必填】 首次进入默认传递为1
   * @param order
   *          <分页条件 表示降序排列(DESC) 或 升序排列(ASC)> 【非必填】 首次进入默认传递为 DESC
   * */
  public static final String App_MemberWitkey_getWkServiceList = URL
      + "/App/MemberWitkey/getWkServiceList";

  /**
   * 活动ts
   */
  public static final String App_Activity_activityList = URL
      + "/App/Activity/activityList";

  /**
   * 活动报名
   * uid type(1空间设施 2虫客 3 互动工作室 ) wid 举局活动id taguser 报名人姓名 address 地址
   * mobile 手机号
   */
  public static final String App_Activity_activitySignUp = URL
      + "/App/Activity/activitySignUp";

  /**
   * 举局活动
   */
  public static final String App_Activity_activityPage3 = URL
      + "/App/Activity/activityPage3";

  public static final String App_Activity_activityChoiceInfo = URL
      + "/App/Activity/activityChoiceInfo";

  /**
   * 取消活动
   */
  public static final String App_Activity_cancelActivity = URL
      + "/App/Activity/cancelActivity";

  public static final String App_MemberActivity_activityInfo3 = URL
      + "/App/MemberActivity/activityInfo3";

  /**
   * 发布活动
   */
  public static final String App_MemberActivity_addActivity = URL
      + "/App/MemberActivity/addActivity";

  public static final String App_Order_cancelReserve = URL
      + "/App/Order/cancelReserve";

  /**
   * 办公室 新的预定
   */
  public static final String App_Office_newOfficeReserveOrder = URL
      + "/App/Order/newOfficeReserveOrder";

  public static final String App_Office_cityOfficeList = URL
      + "/App/Office/cityOfficeList";

  public static final String App_Office_getOfficeSetInfo = URL
      + "/App/Office/getOfficeSetInfo";

  public static final String App_Office_officeDetail = URL
      + "/App/Office/officeDetail";

  public static final String App_Dingdan_orderSubmit = URL
      + "/App/Dingdan/orderSubmit";
  
  /**
   * 传图片
   */
  public static final String App_Wowo_upload = URL + "/App/Wowo/upload";

  /**
   * WoWo
   */
  public static final String App_Wowo_topic_page = URL + "/App/Wowo/topic_page";

  /**
   * 获取详细评论
   */
  public static final String App_Wowo_comment_page = URL
      + "/App/Wowo/comment_page";
  
  /**
   * 别人WoWo
   */
  public static final String App_Wowo_user_comment_page = URL
      + "/App/Wowo/user_comment_page";

  public static final String App_PublicWowo_topic_page = URL
      + "/App/PublicWowo/topic_page";

  public static final String App_PublicWowoWowo_comment_page = URL
      + "/App/PublicWowoWowo/comment_page";
  /**
   * 添加评论
   */
  public static final String App_Wowo_add_comment = URL + "/App/Wowo/add_comment";

  /**
   * 发布动态
   */
  public static final String App_Wowo_add_topic = URL + "/App/Wowo/add_topic";

  
  /**
   * 查看所有评论的用户（给图片点赞的人）
   */
  public static final String App_Wowo_topic_good_users = URL
	      + "/App/Wowo/topic_good_users";
	  
  /**
   * 给图片点赞
   */
  public static final String App_Wowo_sub_good = URL + "/App/Wowo/sub_good";

  public static final String App_Passport_authorize = URL
      + "/App/Passport/authorize";

  /**
   * 约 约订单 POST id appointment_id meeting_id(传0) startdate enddate
   */
  public static final String App_MemberOrder_appointment = URL
      + "/App/MemberOrder/appointment";
  /**
   * 会议室 POST id appointment_id(传0) meeting_id startdate enddate
   */
  public static final String App_MemberOrder_meeting = URL
      + "/App/MemberOrder/meeting";

  /**
   * 空间设施
   * get 
   * id( 办公室id )【必填项】
   */
  public static final String App_MemberOrder_officeSeat = URL
      + "/App/MemberOrder/officeSeat";

  /**
   * 获取验证码
   */
  public static final String App_Common_sendMsg = URL + "/App/Common/sendMsg";

  /**
   * 验证手机号
   */
  public static final String App_Common_checkPhoneBeforeFindPwd = URL
      + "/App/Common/checkPhoneBeforeFindPwd";

  /**
   * 设置新的密码
   */
  public static final String App_Common_setNewPwd = URL
      + "/App/Common/setNewPwd";

  /**
   * 发表图片
   */
  public static final String App_Image_wkAddImg = URL + "/App/Image/wkAddImg";

  /**
   * 首页
   */
  public static final String App_Index_showIndex = URL + "/App/Index/showIndex";
  /**
   * 新版首页
   */
  public static final String App_Index_showApp33Index = URL + "/App/Index/showApp33Index";

  /**
   * 酷联酷
   */
  public static final String App_Found_showWkUserList = URL
      + "/App/Found/showWkUserList";

  /**
   * 入驻酷公司
   */
  public static final String App_CoolCompany_showList = URL
      + "/App/CoolCompany/showList";

  /**
   * 酷公司介绍
   */
  public static final String App_CoolCompany_coolCompanyDetail = URL
      + "/App/CoolCompany/coolCompanyDetail";

  /**
   * 酷公司创业项目
   */
  public static final String App_CoolCompany_coolComCoProjectList = URL
      + "/App/CoolCompany/coolComCoProjectList";

  /**
   * 联系人列表
   */
  public static final String App_Found_contactList = URL
      + "/App/Found/contactList";

  /**
   * 酷圈子
   */
  public static final String App_Found_coolFriendList = URL
      + "/App/Found/coolFriendList";

  /**
   * 虫店
   * post
   * id 
   * orderType 1 打折 2 秒杀 3 团购
   * page/pagetag
   */
  public static final String App_Coupon_showList = URL + "/App/Coupon/showList";

  public static final String App_Cms_showList = URL + "/App/Cms/showList";

  /**
   * 活动
   * tag 1未开始 2开始中，3已结束 type (1空间设施 2虫crm 3 互动工作室 ) page=1 atype（活动所属类型 new 票务 old 举局）
   * area page
   */
  public static final String app_Public_getProject = URL
      + "/app/Public/getProject";

  /**
   * 约 约列表 GET id appointment_id = 0 page
   */
  public static final String App_MemberOrder_appointment_detail = URL
      + "/App/MemberOrder/appointment_detail";

  /**
   * 取消约 POSt id status update_time
   */
  public static final String App_MemberMeeting_book = URL
      + "/App/MemberMeeting/book";

  /**
   * 会议室列表 POST id office_id meeting_date bookdate page
   */
  public static final String app_MemberMeeting_appMeetingList = URL
      + "/app/MemberMeeting/appMeetingList";
 
  /**
   * 会议室信息 POST id office_id type 查看类型：1=当天会议状态，2=查看当天会议使用情况 meeting_date bookdate
   * page
   */
  public static final String app_MemberMeeting_roomMessage = URL
      + "/app/MemberMeeting/roomMessage";
  /**
   * 订单详情 POST id order_number
   */
  public static final String App_MemberOrder_order_detail = URL
      + "/App/MemberOrder/order_detail";

  /**
   * 空间会议室 POST id 默认传0就好 会议室id increment date type 1 当天会议状态，2查看当天会议使用情况，
   */
  public static final String App_MemberMeeting_appMeetingRoomList = URL
      + "/App/MemberMeeting/appMeetingRoomList";

  /**
   * 在线支付 GET param(按ali_app_pay一样的规则发) ali_app_pay("a","b","d","发送过来的商家订单号","e",'付款金额','g")
   * notify_url="http://".$_SERVER['HTTP_HOST']."/App/MemberOrder/appAlipayNotify";
   */
  public static final String App_Order_AliAppPay = URL + "/App/Order/AliAppPay";

  /**
   * 微信支付
   */
  public static final String App_Payment_weixiPayapi = URL
      + "/App/Payment/weixiPayapi";

  /**
   * 找虫crm 用户信息 id/uid(id) password username mobile(手机号) email
   */
  public static final String App_Passport_opRegiter = URL
      + "/App/Passport/opRegiter";

  /**
   * 支付宝验证 id authnumber
   */
  public static final String App_MemberMessage_index = URL
      + "/App/MemberMessage/index";

  /**
   * 会议签到GET
   */
  public static final String App_MemberSign_memberSign = URL
      + "/App/MemberSign/memberSign";

  /**
   * 修改用户名、性别等参数post tag(0|头像1|用户名2|个人说明3|id(必填)) image_url(string 头像字段)
   * username(String 用户名字段) description
   */
  public static final String App_MemberInfo_editinfo_one = URL
      + "/App/MemberInfo/editinfo_one";

  /**
   * 修改性别
   */
  public static final String App_MemberInfo_change_sex = URL
      + "/App/MemberInfo/change_sex";

  /**
   * 判断验证码 post id mobile authcode step
   */
  public static final String App_MemberInfo_check_mobile = URL
      + "/App/MemberInfo/check_mobile";

  /**
   * 修改手机号 id mobile step=2 或者 id email step=4
   */
  public static final String App_MemberInfo_update_mobile_phone = URL
      + "/App/MemberInfo/update_mobile_phone";

  /**
   * 前端修改密码
   */
  public static final String App_MemberInfo_update_password = URL
      + "/App/MemberInfo/update_password";

  /**
   * 活动 GET id 用户 id type 1： 待审核 ， 2：报名成功 ，3：已拒绝 page
   */
  public static final String App_MemberOrder_activity_list = URL
      + "/App/MemberOrder/activity_list";

  /**
   * 名片列表 POST id 用户 id/uid page
   */
  public static final String App_MemberOrder_membercard = URL
      + "/App/MemberOrder/membercard";

  /**
   * 名片详情 price
   */
  public static final String App_MemberOrder_membercard_detail = URL
      + "/App/MemberOrder/membercard_detail";
  /**
   * 修改邮箱
   */
  public static final String App_MemberInfo_update_email = URL
      + "/App/MemberInfo/update_email";

  /**
   * 技能标签接口
   */
  public static final String App_WitkeyInfo_skillList = URL
      + "/App/WitkeyInfo/skillList";

  /**
   * 创建组
   */
  public static final String App_Im_createChatAndJoinUser = URL
      + "/App/Im/createChatAndJoinUser";

  /**
   * 公司通讯录
   */
  public static final String App_Contacts_companyList = URL
      + "/App/Contacts/companyList";

  /**
   * 个人通讯录
   */
  public static final String App_Contacts_personList = URL
      + "/App/Contacts/personList";

  public static final String App_Contacts_doContact = URL
      + "/App/Contacts/doContact";

  /**
   * 获取融云token
   */
  public static final String App_RongCloud_getToken = URL
      + "/App/RongCloud/getToken";

  /**
   * 获取用户所有的群组
   */
  public static final String App_Im_getUserChatList = URL
      + "/App/Im/getUserChatList";
  
  /**
   * 得到群信息根据惊喜
   */
  public static final String App_Im_getGroupDetailById = URL
      + "/App/Im/getGroupDetailById";
  
  /**
   * 邀请加入群
   */
  public static final String App_Im_groupInvitation = URL
      + "/App/Im/groupInvitation";
  
  /**
   * 加入群
   */
  public static final String App_Im_joinGroup = URL
      + "/App/Im/joinGroup";
  
  /**
   * 退出群
   */
  public static final String App_Im_quitGroup = URL
      + "/App/Im/quitGroup";
  
  /**
   * 拒绝进入群
   */
  public static final String App_Im_groupReject = URL
      + "/App/Im/groupReject";
  /**
   * 获取群下面的所有用户
   */
  public static final String App_Im_getGroupUsersList = URL
      + "/App/Im/getGroupUsersList";
  
  /**
   *退出群
   */
  public static final String App_Im_quitChat = URL
	      + "/App/Im/quitChat";

  /**
   *广场
   */
  public static final String App_ImGroup_getAllGroupList = URL
        + "/App/ImGroup/getAllGroupList";

  /**
   * 所有的群组
   */
  public static final String App_Im_getAllGroupList = URL
        + "/App/Im/getAllGroupList";
  
  /**
   * 用户下面的组
   */
  public static final String App_Im_getUserGroupList = URL
	      + "/App/Im/getUserGroupList";
  
  /**
   *更新个人简介
   */
  public static final String App_MemberInfo_upload = URL
      + "/App/MemberInfo/upload";
  
  /**
   * 添加访客
   */
  public static final String App_MemberVisitor_addVisitor = URL
      + "/App/MemberVisitor/addVisitor";

  /**
   * 修改访客
   */
  public static final String App_MemberVisitor_editVisitor = URL
      + "/App/MemberVisitor/editVisitor";
  
  /**
   * 删除访客
   */
  public static final String App_MemberVisitor_visitorDelete = URL
      + "/App/MemberVisitor/visitorDelete";
  
  /**
   * 访客列表
   */
  public static final String App_MemberVisitor_visitorList = URL
      + "/App/MemberVisitor/visitorList";

  /**
   * 添加考勤
   */
  public static final String App_Attendance_addAttendance = URL
      + "/App/Attendance/addAttendance";

  /**
   * 考勤列表
   */
  public static final String App_Attendance_attendanceList = URL
      + "/App/Attendance/attendanceList";

  /**
   * 修改心情
   */
  public static final String App_Attendance_editMood = URL
      + "/App/Attendance/editMood";
  
  /**
   * 添加工作履历
   */
  public static final String App_WitkeyInfo_addWorkHistory = URL
      + "/App/WitkeyInfo/addWorkHistory";
  
  /**
   * 是否锁定保证金 all/seller 
   */
  public static final String App_WitkeyOpt_getOrdSellerStatus = URL
      + "/App/WitkeyOpt/getOrdSellerStatus";
  
  /**
   * 退款订单
   */
  public static final String App_WitkeyOpt_refundOrder = URL
		  + "/App/WitkeyOpt/refundOrder";
  
  /**
   * 更新工作履历(技能)
   */
  public static final String App_WitkeyInfo_updSkillTag = URL
      + "/App/WitkeyInfo/updSkillTag";
  
  /**
   * 对思的评价
   */
  public static final String App_WitkeyOpt_wkAppraise = URL
      + "/App/WitkeyOpt/wkAppraise";
  
  /**
   * 仲裁理由
   */
  public static final String App_WitkeyOpt_wkArbitPost = URL
      + "/App/WitkeyOpt/wkArbitPost";
  
  /**
   * 卖家审核
   */
  public static final String App_WitkeyOpt_wkAuditRefund = URL
      + "/App/WitkeyOpt/wkAuditRefund";
  
  /**
   * 申请加入拍客身份
   */
  public static final String App_WitkeyOpt_wkJoin = URL
      + "/App/WitkeyOpt/wkJoin";
  
  /**
   * 发布拍客技能---工作履历
   */
  public static final String App_WitkeyOpt_wkPostSkill310 = URL
      + "/App/WitkeyOpt/wkPostSkill310";
  
  /**
   * 虫工发布去哪店
   */
  public static final String App_WitkeyOpt_wkPostResource = URL
      + "/App/WitkeyOpt/wkPostResource";
  
  /**
   * 发布空间设施
   */
  public static final String App_WitkeyOpt_wkPostService = URL
      + "/App/WitkeyOpt/wkPostService";
  
  /**
   * 买家申请退款
   */
  public static final String App_WitkeyOpt_wkRefundPost = URL
      + "/App/WitkeyOpt/wkRefundPost";
  
  /**
   * 业务操作库接口
   */
  public static final String App_WitkeyOpt_wkServ = URL
      + "/App/WitkeyOpt/wkServ";
  
  /**
   * 交易成功或失败
   */
  public static final String App_WitkeyOpt_wkTrade = URL
      + "/App/WitkeyOpt/wkTrade";
  
  /**
   * 虫工通用操作
   */
  public static final String App_WitkeyOpt_wkUserOptions = URL
      + "/App/WitkeyOpt/wkUserOptions";
  
  /**
   * 举报
   */
  public static final String App_Wowo_report = URL
      + "/App/Wowo/report";
  
  /**
   * 删除评论
   */
  public static final String App_Wowo_delete_comment = URL
      + "/App/Wowo/delete_comment";
  
  /**
   * 删除wowo
   */
  public static final String App_Wowo_delete_topic = URL
      + "/App/Wowo/delete_topic";
}
