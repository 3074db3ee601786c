/*
 * Holds every endpoint address as a static string made by appending a path to
 * AppConstants.baseUrl. No slash is inserted, so baseUrl must supply the separator itself. The
 * strings are built once when the class initializes. Request classes return one of these from
 * getUrl, and BaseRequest sends the query parameters to it; UploadRequest instead takes its
 * address from the caller.
 */
package com.qualedex.myapplication.network;

import com.qualedex.myapplication.AppConstants;

/**
 * API 地址
 */
public class ApiUrls {

	// URL base
	public static final String baseUrl = AppConstants.baseUrl;

	// ********** UserController ***********//
	public static final String loginUrl = baseUrl + "User/Login"; // 用户登录
	public static final String sellerSignupUrl = baseUrl + "User/SellerSignup"; // 商家注册
	public static final String supplierSignupUrl = baseUrl + "User/SupplierSignup"; // 供应商注册
	public static final String getVerifyCodeUrl = baseUrl + "User/GetVlCode";
	public static final String verifyCodeUrl = baseUrl + "User/VerifyCode";
	public static final String suggestionUrl = baseUrl + "User/suggestion";
	public static final String infoUpdateUrl = baseUrl + "User/infoUpdate";
	public static final String userNoticeListUrl = baseUrl + "User/NoticeList";
	/**
	 * SellerUpdateRequest sends title, sex, phone, qq, email, shop_url and address here.
	 */
	public static final String sellerUpdateUrl = baseUrl + "User/SellerUpdate";
	/**
	 * SupplierUpdateRequest sends a shorter set here: title, phone, qq and address.
	 */
	public static final String supplierUpdateUrl = baseUrl + "User/SupplierUpdate";
	/**
	 * SellerInfoRequest calls this with only the common signed parameters and parses data into a
	 * SellerInfo.
	 */
	public static final String sellerInfoUrl = baseUrl + "User/SellerInfo";
	/**
	 * SupplierInfoRequest calls this with only the common signed parameters and parses data into a
	 * SupplierInfo.
	 */
	public static final String supplierInfoUrl = baseUrl + "User/SupplierInfo";
	public static final String followSupplierListUrl = baseUrl + "User/FollowSupplierList"; // 获取当前用户关注的供应商列表
	public static final String followProductListUrl = baseUrl + "User/FollowProductList"; // 获取当前用户关注的产品列表
	/**
	 * ActiveSellerRequest sends page and a fixed pageSize of 20, and expects data holding total
	 * and items.
	 */
	public static final String activeSellerUrl = baseUrl + "User/ActiveSeller"; // 获取活跃商家列表
	public static final String userProductListUrl = baseUrl + "User/ProductList"; // 获取当前用户产品列表
	public static final String authListUrl = baseUrl + "User/AuthList"; // 认证授权列表
	public static final String verifyMobileUrl = baseUrl + "User/VerifyMobile";
	public static final String newProductUrl = baseUrl + "User/NewProduct";
	public static final String orderNoticeUrl = baseUrl + "User/OrderNotice";
	public static final String contactUsUrl = baseUrl + "User/ContactUs";
	public static final String aboutUsUrl = baseUrl + "User/AboutUs";
	public static final String forgetPasswordUrl = baseUrl + "User/ForgetPassword";
	public static final String userInfoUrl = baseUrl + "User/UserInfo"; // 获取当前用户信息

	// ********** SupplierController ***********//
	public static final String supplierListUrl = baseUrl + "supplier/SupplierList"; // 供应商列表
	public static final String supplierDetailUrl = baseUrl + "Supplier/SupplierDetail"; // 供应商详情
	public static final String supplierNoticeUrl = baseUrl + "Supplier/Notice";
	public static final String supplierFollowUrl = baseUrl + "Supplier/Follow";

	// ********** ProductController ***********//
	public static final String productListUrl = baseUrl + "product/ProductList"; // 商品列表
	/**
	 * ProductDetailRequest sends the product id under "id" and parses data into one Product.
	 */
	public static final String productDetailUrl = baseUrl + "product/ProductDetail"; // 商品详情
	public static final String productCategoryUrl = baseUrl + "Product/Category";
	/**
	 * ComplainTypeRequest sends no parameters of its own and reads a total plus an items array of
	 * plain strings.
	 */
	public static final String complainTypeUrl = baseUrl + "Product/ComplainType";
	/**
	 * ComplainRequest sends id, type and content and passes back the data text unchanged.
	 */
	public static final String complainUrl = baseUrl + "Product/Complain";
	/**
	 * ProductDownloadLogRequest sends the product id and expects data to be a bare JSON array of
	 * log entries.
	 */
	public static final String downloadLogUrl = baseUrl + "Product/DownloadLog";
	/**
	 * FollowProductRequest sends state, id and uid here, and passes back the data text unchanged.
	 */
	public static final String followProductUrl = baseUrl + "Product/Follow";
	public static final String productDescriptionUrl = baseUrl + "Product/ProductDescription";

	// ********** AdvertController ***********//
	public static final String carouselUrl = baseUrl + "Advert/Carousel"; // 首页轮播广告
	public static final String advertOrderUrl = baseUrl + "Advert/Order"; // 广告购买订单信息
	public static final String advertItemListUrl = baseUrl + "Advert/ItemList"; // 广告计费项目列表
	public static final String activityUrl = baseUrl + "Advert/Activity"; // 强推活动列表
	public static final String couponUrl = baseUrl + "Advert/Coupon"; // 优惠劵列表

	// ********** ExpressController ***********//
	public static final String expressListUrl = baseUrl + "Express/ExpressList"; // 物流订单列表
	public static final String expressAgentListUrl = baseUrl + "Express/AgentList"; // 物流代理列表
	public static final String expressAgentDetailUrl = baseUrl + "Express/AgentDetail"; // 物流代理详情

	// ********** InformationController ***********//
	public static final String informationListUrl = baseUrl + "Information/InformationList"; // 资讯列表
	public static final String informationCategoryUrl = baseUrl + "Information/Category"; 	// 资讯分类
	public static final String informationDetailUrl = baseUrl + "Information/InformationDetail"; // 资讯详情

	// ********** SheYingController ***********//
	public static final String sheyingListUrl = baseUrl + "Sheying/SheyingList"; // 摄影师列表
	public static final String sheyingDetailUrl = baseUrl + "Sheying/SheyingDetail"; // 摄影师详情
	public static final String sheyingProductListUrl = baseUrl + "Sheying/ProductList"; // 摄影师产品列表
	public static final String sheyingProductDetailUrl = baseUrl + "Sheying/ProductDetail"; // 摄影师产品详情
	public static final String sheyingNoticeUrl = baseUrl + "Sheying/Notice"; // 设置上新通知接口
	public static final String sheyingMarketUrl = baseUrl + "Sheying/Market";
	public static final String sheyingProductDescriptionUrl = baseUrl + "Sheying/ProductDescription";

	// ********** DaifaController ***********//
	public static final String daifaListUrl = baseUrl + "Daifa/DaifaList"; // 代理代发列表
	public static final String daifaDetailUrl = baseUrl + "Daifa/DaifaDetail"; // 代理代发详情
	public static final String daifaFollowUrl = baseUrl + "Daifa/Follow"; // 代理代发关注

	// ********** SearchController ***********//
	public static final String productSearchUrl = baseUrl + "Search/ProductSearch"; // 商品检索
	/**
	 * TopSearchRequest sends only the common parameters and expects data as a bare JSON array of
	 * strings.
	 */
	public static final String topSearchQueriesUrl = baseUrl + "Search/TopSearchQueries"; // 热点搜索单词
	/**
	 * SearchSuggestRequest sends the typed text under "key" and parses a bare array of Suggest.
	 */
	public static final String searchSuggestUrl = baseUrl + "Search/Suggest"; // 自动完成推荐数据列表
	/**
	 * FilterMenuRequest uses this address when its type is 1.
	 */
	public static final String filterMenuUrl = baseUrl + "Search/FilterMenu"; // 商品筛选菜单
	/**
	 * FilterMenuRequest uses this address for any type other than 1; both menus parse into
	 * FilterMenu.
	 */
	public static final String supplierFilterMenuUrl = baseUrl + "Search/SupplierFilterMenu"; // 供应商筛选菜单

	// ********** UtilsController ***********//
	public static final String scannerUrl = baseUrl + "Utils/Scanner"; // 二维码扫描
	public static final String extensionMenuUrl = baseUrl + "Utils/ExtensionMenu"; // 扩展功能菜单接口

	// ********** UpgradeController ***********//
	public static final String upgradeCheckUrl = baseUrl + "Upgrade/check"; // 应用更新检测

	// ********** TaobaoController ***********//
	public static final String taobaoPublishUrl = baseUrl + "Taobao/Publish"; // 淘宝发布产品
	public static final String taobaoProductListUrl = baseUrl + "Taobao/ProductList"; // 获取淘宝已发布的商品列表

	// ********** WeixinController ***********//
	public static final String weixinPublishUrl = baseUrl + "Weixin/Publish"; // 微信发布产品
	public static final String weixinProductListUrl = baseUrl + "Weixin/ProductList"; // 获取微信已发布的商品列表
	public static final String weixinRecordUrl = baseUrl + "Weixin/WeixinRecord"; // 微信分享记录添加

	// ********** AliController ***********//
	public static final String aliPublishUrl = baseUrl + "Ali/Publish"; // 阿里巴巴发布产品
	public static final String aliProductListUrl = baseUrl + "Ali/ProductList"; // 获取阿里巴巴已发布的商品列表

	// ********** 上传 ***********//
	public static final String uploadUrlRequestUrl = baseUrl + "User/GetUploadUrl";

	// ********** OrderController ***********//
	public static final String orderAddUrl = baseUrl + "Order/Add";
	public static final String orderSubmitUrl = baseUrl + "Order/Submit";
	public static final String orderListUrl = baseUrl + "Order/OrderList";

	// ********** ThreadController ***********//
	public static final String threadIndexUrl = baseUrl + "Thread/index";


}
