/*
 * Endpoint addresses for the app's server, each built by appending a path to one base address;
 * most paths use the /main/app.php prefix, while the home-notice path uses a different one.
 * resolve lets a JVM system property point any of these at another server without changing the
 * constants.
 */
package cn.ralsavik.needit.utils;

/**
 * 
 * Urls 服务器urls
 * 
 */
public class Urls {
	
	//接口前缀
	public static final String HTTP_URL = "https://203.0.113.10";
	
	/**
	 * Equal to the bare base address, with no path appended.
	 */
	public static final String GetchannelidURL = HTTP_URL;
	// 获取首页数据
	public static final String GetHomeDataListURL = HTTP_URL + "/main/app.php/Index/productList";

	// 登录
	public static final String GetUserLoginURL = HTTP_URL + "/main/app.php/Public/logIn";
	// 验证
	public static final String GetSignVerifyURL = HTTP_URL + "/main/app.php/Public/signVerify";
	// 注册
	public static final String GetSignUpURL = HTTP_URL + "/main/app.php/Public/signUp";
	// 忘记密码
	public static final String GetForgetPassWordURL = HTTP_URL + "/main/app.php/Public/forgetPwd";
	// 取订单
	public static final String GetOrderListURL = HTTP_URL + "/main/app.php/order/orderlist";
	// 订单处理
	public static final String GetOrderDealURL = HTTP_URL + "/main/app.php/Order/orderDeal";
	// 预定  获取订单信息
	public static final String GetMakeOrderURL = HTTP_URL + "/main/app.php/Order/makeOrder";
	// 支付 订单
	public static final String GetPayOrderURL = HTTP_URL + "/main/app.php/Order/goPay";
	// 获取广告数据
	public static final String GetAdvertisementURL = HTTP_URL + "/main/app.php/Index/merchantProductList";
	// 获取商品详情
	public static final String GetActivityDetailURL = HTTP_URL + "/main/app.php/Product/productDetail";
	// 获取 猜你喜欢数据
	public static final String GetActivityProductLikeURL = HTTP_URL + "/main/app.php/Product/productMaybeLike";
	// 获取可以参与返利的视频列表
	public static final String GetToRebateListURL = HTTP_URL + "/main/app.php/Video/videoList";
	// 获取自己能够参与返利的视频列表
	public static final String GetRebatedListURL = HTTP_URL + "/main/app.php/Video/canyu";
	// 获取搜搜热词
	public static final String GetHotKeyURL = HTTP_URL + "/main/app.php/Search/hotsearch";
	// 获取搜索结果列表
	public static final String GetSearchKeyURL = HTTP_URL + "/main/app.php/Search/doSearch";
	// 获取消息列表
	public static final String GetMessageListURL = HTTP_URL + "/main/app.php/User/notificationList";
	// 获取财务明细
	public static final String GetFinancialDetailURL = HTTP_URL + "/main/app.php/User/financialDetail";
	// 频道上手机 参与返利
	public static final String GetVideoRebateURL = HTTP_URL + "/main/app.php/Video/fanliVideo";
	// 获取平台协议
	public static final String GetAppProtocolURL = HTTP_URL + "/main/app.php/public/protocol";
	// 获取总收益
	public static final String GetTotalMoneyURL = HTTP_URL + "/main/app.php/user/totalMoney";
	// 获取提现
	public static final String GetDrawMoneyURL = HTTP_URL + "/main/app.php/user/drawMoney";
	// 上传商品
	public static final String GetHomeUploadProductURL = HTTP_URL + "/main/app.php/public/productSubmit";

	// 获取视频问题 与 选项
	public static final String GetQuestionListURL = HTTP_URL + "/main/app.php/Video/questionList";
	// 提交用户 答案
	public static final String GetQuestionAnswerSubmitURL = HTTP_URL + "/main/app.php/Video/answerSubmit";
	
	// 获取首页头部图片
	public static final String GetHomeHeadAdURL = HTTP_URL + "/main/app.php/Index/headImg";
	// 获取首页头部公告
	public static final String GetHomeHeadNoticeURL = HTTP_URL + "/xym/app.php/FrontPage/headnotice";

	/**
	 * 设了系统属性 needit.server（如 "http://127.0.0.1:8123"）时，把开头的 HTTP_URL 换成它；
	 * 否则原样返回
	 */
	public static String resolve(String url) {
		// Read on every call, so setting or clearing the property takes effect at the next call.
		String server = System.getProperty("needit.server");
		// With no property set, or for a URL not built on HTTP_URL, the input comes back
		// unchanged; once the property is set, url must not be null.
		if (server == null || !url.startsWith(HTTP_URL)) {
			return url;
		}
		return server + url.substring(HTTP_URL.length());
	}

}
