// Stand-in for the app's API server (the real backend is not available here).
// The endpoints: path (case-sensitive, as in the app's ApiUrls) -> handler. A JSON handler returns the envelope's
// "data" or throws Json.ApiError; Routes.page answers the HTML pages; Routes.upload the avatar upload.
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import standin.server.Json.ApiError;
import standin.server.StubServer.Call;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Routes {

    interface Handler {
        Object handle(Call c, Store s);
    }

    /** The upload URL that User/GetUploadUrl hands out (multipart, part "file"). */
    static final String UPLOAD_PATH = "upload";
    static final Map<String, Handler> JSON = new LinkedHashMap<>();
    /** Signed HTML pages that the app opens in a browser or its WebView: path -> title. */
    static final Map<String, String> PAGES = new LinkedHashMap<>();
    private static final Random RANDOM = new Random();

    static {
        // users and profile
        JSON.put("User/Login", Routes::login);
        JSON.put("User/SellerSignup", Routes::sellerSignup);
        JSON.put("User/SupplierSignup", Routes::supplierSignup);
        JSON.put("User/GetVlCode", Routes::sendCode);
        JSON.put("User/VerifyCode", Routes::verifyCode);
        JSON.put("User/UserInfo", (c, s) -> publicUser(me(c, s)));
        JSON.put("User/infoUpdate", Routes::infoUpdate);
        JSON.put("User/SellerUpdate", (c, s) -> updateProfile(c, s, "title", "sex", "phone", "qq", "email", "shop_url", "address"));
        JSON.put("User/SupplierUpdate", (c, s) -> updateProfile(c, s, "title", "phone", "qq", "address"));
        JSON.put("User/SellerInfo", Routes::sellerInfo);
        JSON.put("User/SupplierInfo", Routes::supplierInfo);
        JSON.put("User/suggestion", Routes::feedback);
        JSON.put("User/NoticeList", Routes::messages);
        JSON.put("User/GetUploadUrl", (c, s) -> s.baseUrl + UPLOAD_PATH);
        JSON.put("User/ActiveSeller", (c, s) -> page(c, s.list("active_sellers")));
        JSON.put("User/FollowSupplierList", Routes::followSupplierList);
        JSON.put("User/FollowProductList", Routes::followProductList);
        // products and search
        JSON.put("product/ProductList", Routes::productList);
        JSON.put("product/ProductDetail", Routes::productDetail);
        JSON.put("Product/Category", (c, s) -> all(s.list("categories")));
        JSON.put("Product/ComplainType", (c, s) -> all(s.data.getJSONArray("complain_types")));
        JSON.put("Product/Complain", Routes::complain);
        JSON.put("Product/DownloadLog", (c, s) -> s.listOf("download_logs", c.p("id")));
        JSON.put("Product/Follow", Routes::followProduct);
        JSON.put("Search/ProductSearch", Routes::productSearch);
        JSON.put("Search/TopSearchQueries", (c, s) -> s.data.getJSONArray("hot_keywords"));
        JSON.put("Search/Suggest", Routes::suggest);
        JSON.put("Search/FilterMenu", (c, s) -> s.data.getJSONObject("product_filter_menu"));
        JSON.put("Search/SupplierFilterMenu", (c, s) -> s.data.getJSONObject("supplier_filter_menu"));
        // merchants (suppliers)
        JSON.put("supplier/SupplierList", (c, s) -> merchantPage(c, s, s.list("merchants")));
        JSON.put("Supplier/SupplierDetail", (c, s) -> merchantOut(s, merchant(s, c.p("uid")), c.userId()));
        JSON.put("Supplier/Notice", (c, s) -> notices(s.listOf("merchant_notices", c.p("uid"))));
        JSON.put("Supplier/Follow", Routes::followSupplier);
        // photographers
        JSON.put("Sheying/Market", (c, s) -> all(s.list("photography_markets")));
        JSON.put("Sheying/SheyingList", (c, s) -> pageWhere(c, s, "photographers", "district", "district_key"));
        JSON.put("Sheying/SheyingDetail", (c, s) -> found(s.find("photographers", "uid", c.p("uid")), "摄影师不存在"));
        JSON.put("Sheying/ProductList", (c, s) -> page(c, select(s.list("photography_services"), o -> o.getString("uid").equals(c.p("uid")))));
        JSON.put("Sheying/ProductDetail", (c, s) -> found(s.find("photography_services", "id", c.p("id")), "服务不存在"));
        JSON.put("Sheying/Notice", (c, s) -> notices(s.listOf("photographer_notices", c.p("uid"))));
        // other content
        JSON.put("Advert/Carousel", (c, s) -> Json.obj("items", select(s.list("adverts"), o -> o.getString("type").equals(c.p("type")))));
        JSON.put("Information/Category", (c, s) -> all(s.list("information_categories")));
        JSON.put("Information/InformationList", (c, s) -> pageWhere(c, s, "information", "chan", "chan"));
        JSON.put("Information/InformationDetail", Routes::informationDetail);
        JSON.put("Express/ExpressList", (c, s) -> all(s.list("express_companies")));
        JSON.put("Express/AgentList", (c, s) -> pageWhere(c, s, "express_agents", "express_id", "express_id"));
        JSON.put("Daifa/DaifaList", Routes::daifaList);
        JSON.put("Daifa/Follow", Routes::followDaifa);
        JSON.put("Order/Add", (c, s) -> productRecord(c, s, "order", "action", "add"));
        JSON.put("Order/Submit", (c, s) -> productRecord(c, s, "order", "action", "submit"));
        JSON.put("Weixin/WeixinRecord", (c, s) -> productRecord(c, s, "weixinRecord", "images", c.p("images", "")));
        JSON.put("Weixin/Publish", (c, s) -> productRecord(c, s, "publish", "channel", "weixin"));
        JSON.put("Taobao/Publish", (c, s) -> productRecord(c, s, "publish", "channel", "taobao"));
        JSON.put("Ali/Publish", (c, s) -> productRecord(c, s, "publish", "channel", "ali"));
        JSON.put("Utils/Scanner", Routes::scan);
        JSON.put("Upgrade/check", (c, s) -> s.data.getJSONObject("upgrade"));

        PAGES.put("Thread/index", "商友论坛");
        PAGES.put("User/ContactUs", "联系我们");
        PAGES.put("User/ForgetPassword", "找回密码");
        PAGES.put("User/ProductList", "我的商品");
        PAGES.put("User/NewProduct", "上新商品");
        PAGES.put("User/OrderNotice", "订单通知");
        PAGES.put("User/VerifyMobile", "验证手机");
        PAGES.put("User/AuthList", "授权管理");
        PAGES.put("Advert/Order", "广告订单");
        PAGES.put("Advert/ItemList", "广告计费项目");
        PAGES.put("Advert/Coupon", "优惠券");
        PAGES.put("Advert/Activity", "强推活动");
        PAGES.put("Order/OrderList", "我的订单");
        PAGES.put("Taobao/ProductList", "淘宝已发布商品");
        PAGES.put("Ali/ProductList", "阿里巴巴已发布商品");
        PAGES.put("Weixin/ProductList", "微信已发布商品");
        PAGES.put("Sheying/ProductDescription", "服务详情");
    }

    private Routes() {
    }

    // ---------------------------------------------------------------- sign, users

    /** sign = md5(IMEI + timestamp + signKey), 32 hex digits, compared ignoring case. */
    static void checkSign(Call c, Store s) {
        String sign = c.p("sign");
        String expected = md5(c.p("IMEI", "") + c.p("timestamp", "") + s.signKey());
        if (sign == null || !sign.equalsIgnoreCase(expected)) {
            throw new ApiError(Json.BAD_SIGN, "签名错误");
        }
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The caller, known only by the common param user_id. */
    private static JSONObject me(Call c, Store s) {
        JSONObject u = s.user(c.userId());
        if (u == null) {
            throw new ApiError(Json.NOT_LOGGED_IN, "请先登录");
        }
        return u;
    }

    /** A user by username or mobile (both log in). */
    static JSONObject findUser(Store s, String key) {
        for (JSONObject u : s.list("users")) {
            if (key.equals(u.getString("username")) || key.equals(u.getString("mobile"))) {
                return u;
            }
        }
        return null;
    }

    private static JSONObject publicUser(JSONObject u) {
        JSONObject out = Json.copy(u);
        out.remove("password");
        return out;
    }

    private static Object login(Call c, Store s) {
        String username = c.p("username", "");
        JSONObject u = username.isEmpty() ? null : findUser(s, username);
        if (u == null || !c.p("password", "").equals(u.getString("password"))) {
            throw new ApiError("用户名或密码错误");
        }
        return publicUser(u);
    }

    private static Object sellerSignup(Call c, Store s) {
        String username = c.p("username", "");
        String mobile = c.p("mobile", "");
        if (username.isEmpty() || mobile.isEmpty() || c.p("password", "").isEmpty()) {
            throw new ApiError("请填写完整的注册信息");
        }
        if (findUser(s, username) != null) {
            throw new ApiError("用户名已存在");
        }
        if (findUser(s, mobile) != null) {
            throw new ApiError("该手机号已注册");
        }
        JSONObject u = newUser(c, s, 0, username);
        u.put("qq", c.p("qq", ""));
        return publicUser(u);
    }

    /** A factory signs up with its mobile, which also becomes its username. */
    private static Object supplierSignup(Call c, Store s) {
        String mobile = c.p("mobile", "");
        if (mobile.isEmpty() || c.p("password", "").isEmpty() || c.p("title", "").isEmpty()) {
            throw new ApiError("请填写完整的注册信息");
        }
        if (findUser(s, mobile) != null) {
            throw new ApiError("该手机号已注册");
        }
        JSONObject u = newUser(c, s, 1, mobile);
        u.put("title", c.p("title", ""));
        u.put("address", c.p("address", ""));
        return publicUser(u);
    }

    private static JSONObject newUser(Call c, Store s, int type, String username) {
        JSONObject u = Json.obj("user_id", String.valueOf(s.nextUserId++), "username", username,
                "password", c.p("password"), "type", type, "title", "", "sex", "", "phone", c.p("mobile"),
                "mobile", c.p("mobile"), "qq", "", "email", "", "shop_url", "", "address", "", "avatar", "");
        s.data.getJSONArray("users").add(u);
        return u;
    }

    /** The server cannot send SMS: it makes a 6-digit code, prints it and keeps it for User/VerifyCode. */
    private static Object sendCode(Call c, Store s) {
        String mobile = c.p("mobile", "");
        if (!mobile.matches("1\\d{10}")) {
            throw new ApiError("手机号码格式不正确");
        }
        if (findUser(s, mobile) != null) {
            throw new ApiError("该手机号已注册");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        s.smsCodes.put(mobile, code);
        s.record("sms", Json.obj("mobile", mobile, "code", code));
        System.out.println("[stand-in server] SMS code for " + mobile + ": " + code);
        return "";
    }

    private static Object verifyCode(Call c, Store s) {
        String sent = s.smsCodes.get(c.p("mobile", ""));
        if (sent == null) {
            throw new ApiError("请先获取验证码");
        }
        if (!sent.equals(c.p("code"))) {
            throw new ApiError("验证码错误");
        }
        return "";
    }

    private static Object infoUpdate(Call c, Store s) {
        JSONObject u = me(c, s);
        String type = c.p("type", "");
        if (type.equals("avatar")) {
            if (c.p("avatar", "").isEmpty()) {
                throw new ApiError("头像地址不能为空");
            }
            u.put("avatar", c.p("avatar"));
            JSONObject m = s.merchant(u.getString("user_id"));
            if (m != null) {
                m.put("avatar", c.p("avatar"));
            }
        } else if (type.equals("password")) {
            if (!c.p("old_password", "").equals(u.getString("password"))) {
                throw new ApiError("原密码错误");
            }
            if (c.p("password", "").isEmpty()) {
                throw new ApiError("新密码不能为空");
            }
            u.put("password", c.p("password"));
        } else {
            throw new ApiError("不支持的修改类型");
        }
        s.record("profile", Json.obj("user_id", u.getString("user_id"), "type", type));
        return "";
    }

    /** Seller and supplier profile updates; a supplier's merchant page shows the same title, phone, qq, address. */
    private static Object updateProfile(Call c, Store s, String... keys) {
        JSONObject u = me(c, s);
        JSONObject m = s.merchant(u.getString("user_id"));
        JSONObject changed = Json.obj("user_id", u.getString("user_id"), "type", "profile");
        for (String key : keys) {
            String value = c.p(key);
            if (value != null) {
                u.put(key, value);
                changed.put(key, value);
                if (m != null && m.containsKey(key)) {
                    m.put(key, value);
                }
            }
        }
        s.record("profile", changed);
        return "";
    }

    /** The seed's counters plus what this seller published since. */
    private static Object sellerInfo(Call c, Store s) {
        JSONObject u = me(c, s);
        JSONObject base = s.data.getJSONObject("seller_info").getJSONObject(u.getString("user_id"));
        int[] counts = new int[3];
        String[] channels = {"taobao", "weixin", "ali"};
        String[] keys = {"taobao_item_num", "weixin_item_num", "item_ali_num"};
        for (int i = 0; i < 3; i++) {
            counts[i] = base == null ? 0 : base.getIntValue(keys[i]);
            for (JSONObject r : s.records("publish")) {
                if (r.getString("user_id").equals(u.getString("user_id")) && r.getString("channel").equals(channels[i])) {
                    counts[i]++;
                }
            }
        }
        return Json.obj(keys[0], counts[0], keys[1], counts[1], keys[2], counts[2]);
    }

    /** The supplier's merchant data (or its own profile when it has no merchant page yet); counters are strings. */
    private static Object supplierInfo(Call c, Store s) {
        JSONObject u = me(c, s);
        String uid = u.getString("user_id");
        JSONObject m = s.merchant(uid);
        JSONObject src = m != null ? m : u;
        JSONObject extra = s.data.getJSONObject("supplier_info").getJSONObject(uid);
        if (extra == null) {
            extra = Json.obj("daifaNum", "0", "salesNum", "0", "sales", new JSONArray());
        }
        int products = select(s.list("products"), p -> p.getString("uid").equals(uid) && onShelf(p)).size();
        return Json.obj("title", src.getString("title"), "avatar", src.getString("avatar"),
                "level_pic", m != null ? m.getString("level_pic") : "", "phone", src.getString("phone"),
                "qq", src.getString("qq"), "address", src.getString("address"),
                "list_tags", m != null ? m.getJSONArray("list_tags") : new JSONArray(),
                "daifaNum", extra.getString("daifaNum"), "sellerNum", m != null ? m.getString("sellerNum") : "0",
                "productNum", String.valueOf(products), "followNum", String.valueOf(s.followers("suppliers", uid)),
                "salesNum", extra.getString("salesNum"), "sales", extra.getJSONArray("sales"));
    }

    private static Object feedback(Call c, Store s) {
        if (c.p("content", "").trim().isEmpty()) {
            throw new ApiError("请输入反馈内容");
        }
        s.record("feedback", Json.obj("user_id", c.userId(), "content", c.p("content"), "mobile", c.p("mobile", "")));
        return "";
    }

    /** The caller's messages created up to lastTime (ms), newest first: a bare array. */
    private static Object messages(Call c, Store s) {
        JSONObject u = me(c, s);
        long lastTime = Long.parseLong(c.p("lastTime", String.valueOf(Long.MAX_VALUE)));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return select(s.listOf("messages", u.getString("user_id")), m -> {
            try {
                return format.parse(m.getString("create_time")).getTime() <= lastTime;
            } catch (ParseException e) {
                return true;
            }
        });
    }

    // ---------------------------------------------------------------- products

    private static boolean onShelf(JSONObject p) {
        return "已上架".equals(p.getString("state"));
    }

    /**
     * type default (all), new (is_new "1"), homePage (the products of merchant uid), category (all; the category
     * comes in where). Only products on shelf, or those of the state in where (the product manager's tabs: 0 on
     * shelf, 1 taken off shelf, 2 any other).
     */
    private static Object productList(Call c, Store s) {
        String type = c.p("type", "default");
        String uid = c.p("uid", "");
        String state = filters(c, "state").getOrDefault("state", "0");
        List<JSONObject> list = select(s.list("products"), p -> state.equals(onShelf(p) ? "0" : "已下架".equals(p.getString("state")) ? "1" : "2")
                && (!type.equals("new") || "1".equals(p.getString("is_new")))
                && (!type.equals("homePage") || uid.isEmpty() || uid.equals(p.getString("uid"))));
        return productPage(c, s, list);
    }

    /** uid (a merchant, optional), key, state ("0" = taken off shelf, else on shelf) and the filters. */
    private static Object productSearch(Call c, Store s) {
        String uid = c.p("uid", "");
        String state = "0".equals(c.p("state")) ? "已下架" : "已上架";
        List<JSONObject> list = select(s.list("products"), p -> state.equals(p.getString("state"))
                && (uid.isEmpty() || uid.equals(p.getString("uid"))));
        return productPage(c, s, list);
    }

    private static Object productPage(Call c, Store s, List<JSONObject> list) {
        list = select(list, productFilter(s, filters(c, "category_id", "district", "prop", "key", "price_range")));
        sortProducts(list, c.p("sort", ""));
        JSONObject page = page(c, list);
        page.put("items", productsOut(s, Json.list(page.getJSONArray("items")), c.userId()));
        return page;
    }

    private static Object productDetail(Call c, Store s) {
        JSONObject p = found(s.product(c.p("id")), "商品不存在");
        if ("已删除".equals(p.getString("state"))) {
            throw new ApiError("该商品已删除");
        }
        return productsOut(s, List.of(p), c.userId()).get(0);
    }

    /** status "0"/empty all, "1" 已删除, "2" 已下架, "3" 已上架; categorys counts what status and price leave. */
    private static Object followProductList(Call c, Store s) {
        JSONObject u = me(c, s);
        String[] states = {"", "已删除", "已下架", "已上架"};
        int status = c.i("status", 0);
        String state = status > 0 && status < states.length ? states[status] : "";
        List<JSONObject> list = new ArrayList<>();
        for (String id : s.followed(u.getString("user_id"), "products")) {
            JSONObject p = s.product(id);
            if (p != null && (state.isEmpty() || state.equals(p.getString("state")))) {
                list.add(p);
            }
        }
        list = select(list, productFilter(s, filters(c, "price_range")));
        // the category tabs count what status and price leave; productPage then applies category_id
        JSONArray categorys = new JSONArray();
        for (JSONObject category : s.list("categories")) {
            String id = category.getString("id");
            int num = select(list, p -> id.equals(p.getString("category_id"))).size();
            if (num > 0) {
                categorys.add(Json.obj("category_id", id, "name", category.getString("display_name"), "num", num));
            }
        }
        JSONObject page = (JSONObject) productPage(c, s, list);
        page.put("categorys", categorys);
        return page;
    }

    /** Filters of AppHelper.buildFilterString ("where") and the same names sent as their own params. */
    private static Map<String, String> filters(Call c, String... names) {
        Map<String, String> where = Json.where(c.p("where"));
        Map<String, String> f = new HashMap<>();
        for (String name : names) {
            String value = !Json.isEmpty(c.p(name)) ? c.p(name) : where.get(name);
            if (!Json.isEmpty(value)) {
                f.put(name, value);
            }
        }
        return f;
    }

    /**
     * category_id; district "id:floor" (of the product's merchant); prop "k1,k2;k3;" (each ';' group must match one
     * of its keys, a key being a subitem of the filter menu's props, matched against the product's props by name);
     * key (in title, brand or article number); price_range "min-max" (max may be empty).
     */
    private static Predicate<JSONObject> productFilter(Store s, Map<String, String> f) {
        Map<String, String[]> propKeys = new HashMap<>();
        for (JSONObject group : Json.list(s.data.getJSONObject("product_filter_menu").getJSONObject("props").getJSONArray("items"))) {
            for (JSONObject item : Json.list(group.getJSONArray("subitems"))) {
                propKeys.put(item.getString("key"), new String[]{group.getString("name"), item.getString("name")});
            }
        }
        return p -> {
            if (f.containsKey("category_id") && !f.get("category_id").equals(p.getString("category_id"))) {
                return false;
            }
            if (f.containsKey("district") && !inDistrict(s.merchant(p.getString("uid")), f.get("district"))) {
                return false;
            }
            if (f.containsKey("key") && !(p.getString("title") + " " + p.getString("brand") + " "
                    + p.getString("article_number")).contains(f.get("key"))) {
                return false;
            }
            if (f.containsKey("price_range")) {
                String[] range = (f.get("price_range") + " ").split("-");
                double price = Json.number(p.getString("price"));
                if (price < Json.number(range[0].trim()) || (range.length > 1 && !range[1].trim().isEmpty()
                        && price >= Json.number(range[1].trim()))) {
                    return false;
                }
            }
            if (f.containsKey("prop")) {
                Set<String> has = new LinkedHashSet<>();
                for (JSONObject prop : Json.list(p.getJSONArray("props"))) {
                    has.add(prop.getString("pname") + "=" + prop.getString("vname"));
                }
                for (String group : f.get("prop").split(";")) {
                    boolean any = group.trim().isEmpty();
                    for (String key : group.split(",")) {
                        String[] pv = propKeys.get(key.trim());
                        any |= pv != null && has.contains(pv[0] + "=" + pv[1]);
                    }
                    if (!any) {
                        return false;
                    }
                }
            }
            return true;
        };
    }

    /** Sort keys of the filter menus: "" as stored, new, popularity, price_asc, price_desc. */
    private static void sortProducts(List<JSONObject> list, String sort) {
        switch (sort) {
            case "new":
                list.sort(Comparator.comparing((JSONObject p) -> p.getString("create_time")).reversed());
                break;
            case "popularity":
                list.sort(Comparator.comparingInt((JSONObject p) -> p.getIntValue("popularity")).reversed());
                break;
            case "price_asc":
                list.sort(Comparator.comparingDouble(p -> Json.number(p.getString("price"))));
                break;
            case "price_desc":
                list.sort(Comparator.comparingDouble((JSONObject p) -> Json.number(p.getString("price"))).reversed());
                break;
            default:
                break;
        }
    }

    private static List<JSONObject> productsOut(Store s, List<JSONObject> products, String userId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : products) {
            JSONObject o = Json.copy(p);
            o.put("follow", isFollowed(s, userId, "products", p.getString("id")));
            out.add(o);
        }
        return out;
    }

    private static boolean isFollowed(Store s, String userId, String kind, String id) {
        return s.follows.containsKey(userId) && s.followed(userId, kind).contains(id);
    }

    private static Object complain(Call c, Store s) {
        found(s.product(c.p("id")), "商品不存在");
        if (!s.data.getJSONArray("complain_types").contains(c.p("type"))) {
            throw new ApiError("请选择投诉类型");
        }
        s.record("complaint", Json.obj("user_id", c.userId(), "id", c.p("id"), "type", c.p("type"), "content", c.p("content", "")));
        return "";
    }

    /** state 1 follows, -1 unfollows; the user is uid (FollowProductRequest sends it) or user_id. */
    private static Object followProduct(Call c, Store s) {
        String userId = c.p("uid", "0").equals("0") ? c.userId() : c.p("uid");
        if (s.user(userId) == null) {
            throw new ApiError(Json.NOT_LOGGED_IN, "请先登录");
        }
        found(s.product(c.p("id")), "商品不存在");
        follow(s.followed(userId, "products"), c.p("id"), c.p("state"));
        s.record("followProduct", Json.obj("user_id", userId, "id", c.p("id"), "state", c.p("state")));
        return "";
    }

    private static void follow(Set<String> followed, String id, String state) {
        if ("1".equals(state)) {
            followed.add(id);
        } else if ("-1".equals(state)) {
            followed.remove(id);
        } else {
            throw new ApiError("参数错误");
        }
    }

    /** Product names (titles) that contain the key, at most 10: a bare array of {name}. */
    private static Object suggest(Call c, Store s) {
        String key = c.p("key", "");
        Set<String> names = new LinkedHashSet<>();
        for (JSONObject p : s.list("products")) {
            if (!key.isEmpty() && onShelf(p) && p.getString("title").contains(key) && names.size() < 10) {
                names.add(p.getString("title"));
            }
        }
        List<JSONObject> out = new ArrayList<>();
        for (String name : names) {
            out.add(Json.obj("name", name));
        }
        return out;
    }

    /** Order/Add, Order/Submit, Weixin/WeixinRecord and the publish calls: the caller's action on a product. */
    private static Object productRecord(Call c, Store s, String kind, String key, String value) {
        JSONObject u = me(c, s);
        found(s.product(c.p("id")), "商品不存在");
        s.record(kind, Json.obj("user_id", u.getString("user_id"), "id", c.p("id"), key, value));
        return "";
    }

    // ---------------------------------------------------------------- merchants

    private static JSONObject merchant(Store s, String uid) {
        return found(s.merchant(uid), "商家不存在");
    }

    private static boolean inDistrict(JSONObject m, String district) {
        int colon = district.indexOf(':');
        String id = colon < 0 ? district : district.substring(0, colon);
        String floor = colon < 0 ? "" : district.substring(colon + 1);
        return m != null && id.equals(m.getString("district_id")) && (floor.isEmpty() || floor.equals(m.getString("floor")));
    }

    /** where: district "id:floor", supplier_type, key (in the title); sort: "" as stored, new, popularity. */
    private static Object merchantPage(Call c, Store s, List<JSONObject> merchants) {
        Map<String, String> f = filters(c, "district", "supplier_type", "key");
        List<JSONObject> list = select(merchants, m -> (!f.containsKey("district") || inDistrict(m, f.get("district")))
                && (!f.containsKey("supplier_type") || f.get("supplier_type").equals(m.getString("supplier_type")))
                && (!f.containsKey("key") || m.getString("title").contains(f.get("key"))));
        String sort = c.p("sort", "");
        if (sort.equals("new")) {
            list.sort(Comparator.comparing((JSONObject m) -> m.getString("create_time")).reversed());
        } else if (sort.equals("popularity")) {
            list.sort(Comparator.comparingDouble((JSONObject m) -> Json.number(m.getString("sellerNum"))).reversed());
        }
        JSONObject page = page(c, list);
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject m : Json.list(page.getJSONArray("items"))) {
            items.add(merchantOut(s, m, c.userId()));
        }
        page.put("items", items);
        return page;
    }

    /** A merchant with the counters worked out from the products, its newest products' images and follow. */
    private static JSONObject merchantOut(Store s, JSONObject m, String userId) {
        String uid = m.getString("uid");
        List<JSONObject> own = select(s.list("products"), p -> uid.equals(p.getString("uid")));
        List<JSONObject> shelf = select(own, Routes::onShelf);
        List<JSONObject> newProduct = new ArrayList<>();
        for (JSONObject p : select(shelf, p -> "1".equals(p.getString("is_new")))) {
            if (newProduct.size() < 3) {
                newProduct.add(Json.obj("index_image", p.getString("index_image")));
            }
        }
        JSONObject o = Json.copy(m);
        o.put("productNum", String.valueOf(shelf.size()));
        o.put("shelf_num", shelf.size());
        o.put("unshelve_num", select(own, p -> "已下架".equals(p.getString("state"))).size());
        o.put("newProduct", newProduct);
        o.put("follow", isFollowed(s, userId, "suppliers", uid));
        return o;
    }

    private static Object followSupplierList(Call c, Store s) {
        JSONObject u = me(c, s);
        List<JSONObject> list = new ArrayList<>();
        for (String uid : s.followed(u.getString("user_id"), "suppliers")) {
            if (s.merchant(uid) != null) {
                list.add(s.merchant(uid));
            }
        }
        return merchantPage(c, s, list);
    }

    private static Object followSupplier(Call c, Store s) {
        JSONObject u = me(c, s);
        merchant(s, c.p("uid"));
        follow(s.followed(u.getString("user_id"), "suppliers"), c.p("uid"), c.p("state"));
        s.record("followSupplier", Json.obj("user_id", u.getString("user_id"), "uid", c.p("uid"), "state", c.p("state")));
        return "";
    }

    /**
     * Merchant and photographer notices: all of them, newest first, and the newest as latestNotice (left out when
     * there is none). The requests send pageSize=1 and no page, so the list is not paged.
     */
    private static Object notices(List<JSONObject> notices) {
        JSONObject o = Json.obj("notices", notices);
        if (!notices.isEmpty()) {
            o.put("latestNotice", notices.get(0));
        }
        return o;
    }

    // ---------------------------------------------------------------- other content

    /** A page of a seed section; when the filter is given (as a param or in "where"), only the items whose field equals it. */
    private static Object pageWhere(Call c, Store s, String section, String filter, String field) {
        String value = filters(c, filter).getOrDefault(filter, "");
        return page(c, select(s.list(section), o -> value.isEmpty() || value.equals(o.getString(field))));
    }

    /** The app sends the information id as "url"; the article's own url is accepted too. */
    private static Object informationDetail(Call c, Store s) {
        String id = c.p("url", "");
        for (JSONObject o : s.list("information")) {
            if (id.equals(o.getString("id")) || id.equals(o.getString("url"))) {
                return o;
            }
        }
        throw new ApiError("资讯不存在");
    }

    private static Object daifaList(Call c, Store s) {
        JSONObject page = page(c, s.list("daifa"));
        page.put("declaration", s.data.getString("daifa_declaration"));
        page.put("help", s.data.getString("daifa_help"));
        return page;
    }

    /** Following a dropshipper adds one to its score (once per user); answers the new score. */
    private static Object followDaifa(Call c, Store s) {
        JSONObject u = me(c, s);
        JSONObject d = found(s.find("daifa", "id", c.p("id")), "代发不存在");
        if (s.followed(u.getString("user_id"), "daifa").add(c.p("id"))) {
            d.put("score", String.valueOf(d.getIntValue("score") + 1));
        }
        s.record("daifaFollow", Json.obj("user_id", u.getString("user_id"), "id", c.p("id"), "score", d.getString("score")));
        return d.getString("score");
    }

    /**
     * Scanner rule: the text is a product when it is a product id or this server's product link ".../p/&lt;id&gt;"
     * of an existing product -> {type:"product", data:id}; a merchant when it is a merchant uid or ".../shop/&lt;uid&gt;"
     * of an existing merchant -> {type:"merchant", data:uid}; any other http(s) URL -> {type:"url", data:url};
     * anything else is an error "无法识别的二维码".
     */
    private static Object scan(Call c, Store s) {
        String text = c.p("data", "").trim();
        Matcher product = Pattern.compile("/p/(\\w+)/?$").matcher(text);
        String id = product.find() ? product.group(1) : text;
        if (s.product(id) != null) {
            return Json.obj("type", "product", "data", id);
        }
        Matcher shop = Pattern.compile("/shop/(\\w+)/?$").matcher(text);
        String uid = shop.find() ? shop.group(1) : text;
        if (s.merchant(uid) != null) {
            return Json.obj("type", "merchant", "data", uid);
        }
        if (text.matches("(?i)https?://\\S+")) {
            return Json.obj("type", "url", "data", text);
        }
        throw new ApiError("无法识别的二维码");
    }

    // ---------------------------------------------------------------- upload, pages

    /** The avatar upload answers KindEditor-style, {"error":0,"url":..}, with no "code" (see PersonalCenterCJFragment). */
    static JSONObject upload(Call c, Store s) {
        try {
            checkSign(c, s);
        } catch (ApiError e) {
            return Json.obj("error", 1, "message", e.getMessage());
        }
        Object[] file = c.files.get("file");
        if (file == null || ((byte[]) file[1]).length == 0) {
            return Json.obj("error", 1, "message", "请选择要上传的文件");
        }
        String filename = ((String) file[0]).toLowerCase();
        String ext = filename.matches(".+\\.(png|jpe?g|gif)") ? filename.substring(filename.lastIndexOf('.') + 1) : "png";
        String name = "upload_" + (s.uploads.size() + 1) + "." + ext;
        s.uploads.put(name, (byte[]) file[1]);
        String url = s.baseUrl + "files/" + name;
        s.record("upload", Json.obj("user_id", c.userId(), "name", name, "size", ((byte[]) file[1]).length, "url", url));
        return Json.obj("error", 0, "url", url);
    }

    /**
     * HTML pages, or null when the path is none: the signed pages of PAGES; unsigned User/AboutUs; and the pages
     * that URLs in the data point at: p/&lt;product id&gt; (share link), shop/&lt;uid&gt;, page/info-&lt;article id&gt; and page/&lt;name&gt;.
     */
    static String htmlPage(Call c, Store s) {
        String title = PAGES.get(c.path);
        if (title != null) {
            try {
                checkSign(c, s);
            } catch (ApiError e) {
                return html(title, e.getMessage());
            }
            if (c.path.equals("Sheying/ProductDescription")) {
                JSONObject service = s.find("photography_services", "id", c.p("id"));
                return html(title, service == null ? "服务不存在" : service.getString("brand") + " "
                        + service.getString("article_number") + "：" + service.getString("characters"));
            }
            JSONObject u = s.user(c.userId());
            return html(title, title + "（演示页面）" + (u != null ? "，当前用户：" + u.getString("username") : ""));
        }
        if (c.path.equals("User/AboutUs")) {
            return html("关于我们", "鞋业批发平台客户端（演示服务器）");
        }
        if (c.path.startsWith("p/")) {
            JSONObject p = s.product(c.path.substring(2));
            return p == null ? null : html(p.getString("title"), p.getString("share_text"));
        }
        if (c.path.startsWith("shop/")) {
            JSONObject m = s.merchant(c.path.substring(5));
            return m == null ? null : html(m.getString("title"), m.getString("address"));
        }
        JSONObject article = c.path.startsWith("page/info-") ? s.find("information", "id", c.path.substring(10)) : null;
        if (article != null) {
            return htmlBody(article.getString("title"), article.getString("detail"));
        }
        if (c.path.startsWith("page/")) {
            return html(c.path.substring(5), "演示页面：" + c.path.substring(5));
        }
        return null;
    }

    private static String html(String title, String text) {
        return htmlBody(title, "<p>" + escape(text) + "</p>");
    }

    /** A page whose body is given as HTML, such as a news article's detail. */
    private static String htmlBody(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h3>"
                + escape(title) + "</h3>" + body + "</body></html>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---------------------------------------------------------------- small helpers

    private static <T> T found(T value, String msg) {
        if (value == null) {
            throw new ApiError(msg);
        }
        return value;
    }

    private static List<JSONObject> select(List<JSONObject> list, Predicate<JSONObject> test) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : list) {
            if (test.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    /** page and pageSize (ExpressPageRequest sends Page and PageSize). */
    private static JSONObject page(Call c, List<?> list) {
        return Json.page(list, c.i("page", c.i("Page", 1)), c.i("pageSize", c.i("PageSize", 20)));
    }

    /** An unpaged list: total is the number of items. */
    private static JSONObject all(List<?> list) {
        return Json.obj("total", list.size(), "items", list);
    }
}
