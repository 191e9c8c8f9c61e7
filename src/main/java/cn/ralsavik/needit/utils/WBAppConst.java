/*
 * Integer request and result codes, mostly grouped by feature into ranges of ten thousand; all
 * values are distinct, so they can be told apart by plain equality.
 */
package cn.ralsavik.needit.utils;

public class WBAppConst {
	
	public static final int WB_AC_LOGIN_ACTION = 10000;
	/**
	 * Derived from the action code: 10000 + 1 = 10001.
	 */
	public static final int WB_AC_LOGIN_RESULT_SUCCESSED = WB_AC_LOGIN_ACTION + 1; //登录成功
	
	public static final int WB_AC_SIGNIN_ACTION = 20000;						  //注册action
	/**
	 * Derived the same way: 20000 + 1 = 20001.
	 */
	public static final int WB_AC_SIGNIN_RESULT_SUCCESSED = WB_AC_SIGNIN_ACTION + 1; //注册成功
	
	/**
	 * The 30000 group starts at 30002; these values are written out rather than derived.
	 */
	public static final int WB_AC_LOGIN_RESULT_MY_RECORDS = 30002;				  //去我的录制视频
	public static final int WB_AC_LOGIN_RESULT_MY_WALLET = 30003; 				 //去我的钱包界面
	public static final int WB_AC_LOGIN_RESULT_QR_SCAN = 30004; 				 //去扫描界面
	
	
	/**
	 * The order group runs from 40001 to 40004.
	 */
	public static final int WB_AC_ENTER_ORDER_LIST_ACTION = 40001;               //去订单列表	
	public static final int WB_AC_RESULT_ORDER_TO_REBATE_ACTION = 40002;		//去返利页面
	public static final int WB_AC_RESULT_ORDER_TO_PAY_ACTION = 40003;		    //去订单支付页面
	public static final int WB_AC_RESULT_ORDER_TO_DETAIL_ACTION = 40004;		//去详情
	
	public static final int WB_AC_LOGIN_RESULT_ACTIVITY_DETAIL_ACTION = 50001; //登录成功后去活动详情页
	public static final int WB_AC_ENTER_SUBMIT_ORDER_ACTION = 50002; 			//去订单提交界面
	public static final int WB_AC_RESULT_SUBMIT_ORDER_ACTION_SUCCESSED = 5003; 			
	
	
	public static final int WB_AC_ENTER_PAY_ORDER_ACTION = 60001;				//进入点餐支付界面
	public static final int WB_AC_ENTER_PAY_ORDER_SUCCESSED_ACTION = 60002;	    //点餐成功 更新订单列表
	public static final int WB_AC_RESULT_PAY_ORDER_SUCCESSED = 60003;			//返回 更新 订单
	
	/**
	 * Payment success and failure share the 70000 group, differing by one.
	 */
	public static final int WB_AC_RESULT_WECHAT_PAY_ORDER_SUCCESSED = 70001;
	public static final int WB_AC_RESULT_WECHAT_PAY_ORDER_FAILED     = 70002;
}
