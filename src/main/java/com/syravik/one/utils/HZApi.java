/*
 * Collects server endpoints as string constants, each built by appending a path to one of two
 * hosts, BASE_URL or APIURL. Every value is a compile-time constant expression, so callers get it
 * inlined and must be recompiled after a host or path changes. Endpoints are grouped by feature:
 * account, messaging and consultation settings, login and registration, patient and case
 * management, and the booking and video consultation calls.
 */
package com.syravik.one.utils;

/**
 * 接口地址
 *
 */
public class HZApi {
    /**
     * Constants that start with BASE_URL go to this host; moving an endpoint to the other host
     * means changing its prefix, not its path.
     */
    public static final String BASE_URL = "http://api.service-a.example";
	/**
	 * Most endpoints use this host, including every patient, booking and video one declared below.
	 */
	public static final String APIURL = "http://api.service-b.example";
	public static final String SLIDE = BASE_URL + "/mobile/slide";//轮播图片
	public static final String ADDORDER = BASE_URL + "/mobile/user/addorder";//订单
	public static final String CONTENT = BASE_URL + "/mobile/user/content";
	public static final String CALLDO = APIURL + "/mobile/user/calldo_301";//咨询医生
	public static final String CALLPHONE = APIURL + "/mobile/user/callphone";
	public static final String HOME = APIURL + "/mobile/web/home";//咨询首页
	public static final String USER_HOME = APIURL + "/mobile/web/imagetext";//图文咨询
	/**
	 * Shares its path stem with CALLDO, but it sits on BASE_URL and has no suffix, so the two
	 * reach different hosts.
	 */
	public static final String PHONE = BASE_URL + "/mobile/user/calldo";
	public static final String USERPIC = APIURL + "/mobile/userpic";//修改用户头像
	public static final String SEVERLIST = BASE_URL + "/mobile/user/severlist";//电话设置
	public static final String SETTIME = BASE_URL + "/mobile/user/settime";//设置时间
	public static final String CASH = APIURL + "/mobile/user/cash";//收入
	public static final String CASHLIST = APIURL + "/mobile/user/cashlist";//收入明细
	public static final String MONEY = APIURL + "/mobile/user/money";//提现
	public static final String DELCASH = APIURL + "/mobile/user/delcash";//取消提现
	/**
	 * Unlike CASH, CASHLIST, MONEY and DELCASH, which sit on APIURL, this one is on BASE_URL, so
	 * the cash-related calls span both hosts.
	 */
	public static final String OPEN = BASE_URL + "/mobile/user/isopen";//是否提现
	public static final String MARK = APIURL + "/mobile/user/mark";
	public static final String MSG = APIURL + "/mobile/user/msg";//获取消息
	public static final String MSGDEL = APIURL + "/mobile/user/msgdel";//删除消息
	public static final String MSGINFO = APIURL + "/mobile/user/msginfo";//消息详情
	public static final String COMMON = BASE_URL + "/mobile/user/common";//常用语回复
	public static final String RECORD = APIURL + "/mobile/manage/record";//咨询记录
	public static final String CONFIRM = BASE_URL + "/mobile/user/confirm";//确认病例
	/**
	 * DOCTORSERVICE and PATIENTSERVICE form a pair with DOCDELETE and PATDELETE, and all four use
	 * BASE_URL.
	 */
	public static final String DOCTORSERVICE = BASE_URL + "/mobile/user/doctorservice";//日程
	public static final String PATIENTSERVICE = BASE_URL + "/mobile/user/patientservice";
	public static final String DOCDELETE = BASE_URL + "/mobile/user/docdelete";
	public static final String PATDELETE = BASE_URL + "/mobile/user/patdelete";

	//---------------------------------------------接口路径----------------------------------

	//登录接口
	//1、账号密码登录
		public static final String LOGIN_URL = APIURL + "/mobile/web/login";
	//2、卡号登录 (1、获取验证码)
		public static final String LOGIN_CODE_URL = APIURL + "/mobile/card_login/get_code";
	//3、卡号登录（2、验证并登录）
		public static final String LOGIN_CARD_URL = APIURL + "/mobile/card_login/card_log";
	//4、卡号登录（3、设置初始密码）
		public static final String LOGIN_SET_URL = APIURL + "/mobile/card_login/m_log";


		/**
		 * The home call carries its own suffix on the path, unlike HOME, which points to a
		 * different path under /mobile/web.
		 */
		public static final String INDEX = APIURL + "/mobile/web/index_301"; // 首页接口

	    public static final String RONG_VIDEO = APIURL + "/mobile/liaotian/getToken";//获取融云token值
	    public static final String ADVICE = APIURL + "/mobile/manage/advice";//我的医嘱
	    public static final String MYDOCTOR = APIURL + "/mobile/manage/mydoctor";//我的医生
	    public static final String MYFOLLOW = APIURL + "/mobile/manage/myfollow";//跟进信息
	    public static final String SHARE_LIST = APIURL + "/mobile/manage/share_list";//分享信息
	    public static final String COMMENT = APIURL + "/mobile/manage/comment";//评论信息
	    public static final String FEEDBACK = APIURL + "/mobile/feedback";//反馈
	    public static final String HOSPITAL = APIURL + "/mobile/web/hospital";//医院分区
	    public static final String OFFICES = APIURL + "/mobile/web/offices";//科室分区
	    public static final String PROVINCE = APIURL + "/mobile/web/province";
	    public static final String DOLLAR = APIURL + "/mobile/web/dollar";//我的钱包
	    public static final String CARD = APIURL + "/mobile/card";//添加提现账号
	    public static final String EDITPASSWORD = APIURL + "/mobile/editPassWord";//更改密码
	    /**
	     * Registration is split across two endpoints, and PATIENT_REGIST is the call that follows
	     * this one.
	     */
	    public static final String SMS_REGIST = APIURL+"/mobile/web/register";  //1 验证码注册
	    public static final String PATIENT_REGIST = APIURL+"/mobile/web/reg_code";     //2 完善信息
	    public static final String ADVICEDEL = APIURL+"/mobile/manage/advicedel";//删除医嘱
	    public static final String DOCADVICE = APIURL + "/mobile/manage/docadvice";//医生发医嘱数据
	    /**
	     * CHANGE_INFO_URL and EDITUSERINFO hold the same string, so both names reach one endpoint;
	     * editing one of them does not change the other.
	     */
	    public static final String CHANGE_INFO_URL = APIURL + "/mobile/editUserInfo";
	    public static final String EDITUSERINFO = APIURL + "/mobile/editUserInfo";
	//--------------------------------------------------
	public static final String PATIENT = APIURL + "/mobile/manage/patient";//我的病人
	    public static final String PATIENT_UPGRADE = APIURL + "/mobile/web/upgrade";// 升级专家
	    public static final String RESUME = APIURL + "/mobile/resume";// 专家简介
	    /**
	     * Its label matches DOCTORSERVICE, but it uses a different path on the other host, so the
	     * two are not interchangeable.
	     */
	    public static final String WORKTIME = APIURL + "/mobile/worktime";// 日程
	    public static final String FOLLOW_UP = APIURL + "/mobile/manage/follow_up";// 复诊
	    public static final String FOLLOW = APIURL + "/mobile/manage/follow";// 复诊记录
	    /**
	     * In this group the add and delete calls sit directly under /mobile, while the others use
	     * /mobile/manage, so building them from one shared prefix would change their URLs.
	     */
	    public static final String DEL_FOLLOW = APIURL + "/mobile/del_follow";
	    public static final String PAT_ADD = APIURL + "/mobile/pat_add";// 新建病人
	    public static final String PAT_DETAILS = APIURL + "/mobile/manage/pat_details";// 病人详细信息
	    public static final String MYCASE = APIURL + "/mobile/manage/mycase";// 病人专案
	    public static final String DEL_CASE = APIURL + "/mobile/del_case";// 删除专案
	    public static final String DEL_PAT = APIURL + "/mobile/del_pat";// 删除病人
	    public static final String ADD_CASE = APIURL + "/mobile/add_case";// 发送专案
	    public static final String MASS = APIURL + "/mobile/mass";// 专家群发
	    public static final String ADD_PDF = APIURL + "/mobile/add_pdf";// 添加pdf
	    public static final String SHARE_CASE = APIURL + "/mobile/share_case";// 分享病例
	    /**
	     * The three booking calls share the /mobile/m_bespoke prefix on APIURL.
	     */
	    public static final String RES_LIST = APIURL + "/mobile/m_bespoke/mob_bes_list";// 预约列表
	    public static final String RES_CANCEL_LIST = APIURL + "/mobile/m_bespoke/qx_bes_list";// 取消预约列表
	    public static final String APPLY = APIURL + "/mobile/m_bespoke/mob_bes";// 立即预约
	
	
	//---------------------------------------------------------------------------------------------
	    //  图文接口
	    public static final String BESPOKE = APIURL + "/subject/video/bespoke";//预约图文咨询
	    /**
	     * By their labels, BESPOKE books a consultation and this call reports that payment
	     * succeeded, so a paid booking uses both in that order.
	     */
	    public static final String SUBSCRIBE = APIURL + "/subject/video/subscribe";//支付成功接口
	    public static final String VIDEO_CANCEL = APIURL + "/subject/video/video_cancel";//取消订单
	    public static final String VIDEO_CASE = APIURL + "/subject/video/video_case";//保存病例
	    public static final String PENDING = APIURL + "/subject/video/pending";//返回图文咨询列表
	    public static final String COMPLETE = APIURL + "/subject/video/complete";//专家完成图文咨询
	    public static final String APPOINTMENT = APIURL + "/subject/video/appointment";//返回专家预约列表
	    public static final String TEL = APIURL + "/subject/video/tel";//专家提供电话服务
	    /**
	     * TEL and TIMELIST share the /subject/video prefix with the image-text calls, even though
	     * their labels describe phone consultations.
	     */
	    public static final String TIMELIST = APIURL + "/subject/video/timelist";//返回电话咨询列表
	    public static final String VIDEOTIME = APIURL + "/subject/video/videotime";//电话咨询完成
	    public static final String DOCTOR_LIST = APIURL + "/subject/video/doctor_list";//专家列表
	    public static final String VIDEO_CHAT = APIURL + "/subject/video/video_chat";//一对一视频服务

}
