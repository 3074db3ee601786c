/*
 * Groups static helpers for three jobs. The first turns chosen filter values into the request
 * filter string. The second turns a cached FilterMenu into the option lists a filter screen shows.
 * The third hands off to other installed apps and to the app market. Price and category options
 * get an "all" entry with an empty key at the front. Because appendParam skips empty values,
 * choosing that entry drops the filter from what buildFilterString produces. Package checks scan
 * the full installed-package list on each call.
 */
package com.qualedex.myapplication.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.qualedex.component.phone.ToastUtils;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.DistrictKeyValue;
import com.qualedex.myapplication.model.FilterMenu;
import com.qualedex.myapplication.model.KeyValue;
import com.qualedex.myapplication.model.KeyValueGroup;
import com.qualedex.myapplication.model.PropsKeyValue;
import com.qualedex.myapplication.ui.a.DialogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * App助手类
 */

public class AppHelper {

    /**
     * 分类数组转为请求字符串
     */
    public static String buildFilterString(Map<String, String> map) {
        // Joins each pair whose key and value are both non-empty as key:value, separated by "||",
        // in the map's iteration order; e.g. {a=1, b=, c=2} gives "a:1||c:2". A null map gives "",
        // but a map with no usable pair leaves filter null and returns null.
        String filter = null;
        if (map == null) {
            return "";
        }
        Set<String> keys = map.keySet();
        for (String key : keys) {
            filter = appendParam(filter, key, map.get(key));
        }
        return filter;
    }

    /**
     * An empty key or value returns source unchanged, which may itself be null.
     */
    public static String appendParam(String source, String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return source;
        }
        if (TextUtils.isEmpty(source)) {
            return key.concat(":").concat(value);
        } else {
            return source.concat("||").concat(key).concat(":").concat(value);
        }
    }

    /**
     * 构建区域分类
     */
    public static List<KeyValueGroup> buildDistrictGroups(FilterMenu menu) {
        // Starts with an "all districts" group whose key is empty. Each district becomes a group
        // keyed by its id, and each subrange name becomes an item whose key is also the district
        // id. Picking a sub-area therefore yields the district id.
        List<DistrictKeyValue> districts = menu.getDistrict().getItems();
        List<KeyValueGroup> exList = new ArrayList<>();
        exList.add(new KeyValueGroup("", "全部区域"));

        int groupLength = districts.size();
        for (int i = 0; i < groupLength; i++) {
            DistrictKeyValue keyValue = districts.get(i);
            List<KeyValue> list = new ArrayList<>();
            List<String> subItemList = keyValue.getSubrange();
            for (int j = 0; j < subItemList.size(); j++) {
                KeyValue item = new KeyValue(keyValue.getId(), subItemList.get(j));
                list.add(item);
            }
            KeyValueGroup group = new KeyValueGroup();
            group.setKey(keyValue.getId());
            group.setName(keyValue.getDistrict());
            group.setList(list);
            exList.add(group);
        }
        return exList;
    }

    /**
     * Copies of the items, so that choosing or adding entries leaves the cached menu as sent.
     */
    private static List<KeyValue> copyOf(List<KeyValue> items) {
        List<KeyValue> copy = new ArrayList<>();
        for (KeyValue item : items) {
            copy.add(new KeyValue(item.getKey(), item.getName()));
        }
        return copy;
    }

    /**
     * 排序
     */
    public static List<KeyValue> getSortOptions(FilterMenu menu) {
        // These two lists are returned as the menu gives them, without copyOf and without an added
        // "all" entry.
        return menu.getSort().getItems();
    }

    /**
     * 店铺类型
     */
    public static List<KeyValue> getSupplierTypeOptions(FilterMenu menu) {
        return menu.getSupplier_type().getItems();
    }

    /**
     * 订单状态
     */
    public static List<KeyValue> getOrderStatusOptions() {
        // A fixed list that depends on no FilterMenu: 0 all, 1 deleted, 2 taken off sale, 3 on
        // sale.
        List<KeyValue> itemList = new ArrayList<>();
        KeyValue item = new KeyValue("0", "全部");
        itemList.add(item);
        item = new KeyValue("1", "已删除");
        itemList.add(item);
        item = new KeyValue("2", "已下架");
        itemList.add(item);
        item = new KeyValue("3", "已上架");
        itemList.add(item);
        return itemList;
    }

    /**
     * 价格区间
     */
    public static List<KeyValue> getPriceRangeOptions(FilterMenu menu) {
        // Copying first means inserting "all prices" at index 0 leaves the cached menu unchanged;
        // ranges [A, B] become ["all prices", A, B], the first with an empty key.
        List<KeyValue> keyValueList = copyOf(menu.getPrice_range().getItems());
        KeyValue keyValue = new KeyValue("", "全部价格");
        keyValueList.add(0, keyValue);
        return keyValueList;
    }

    /**
     * 商品分类
     */
    public static List<KeyValue> getCategoryOptions(FilterMenu menu) {
        List<KeyValue> itemList = copyOf(menu.getCategory().getItems());
        KeyValue item = new KeyValue("", "全部分类");
        itemList.add(0, item);
        return itemList;
    }

    /**
     * Returns an empty list when the menu has no props or no prop items. Each prop becomes a group
     * whose key and name are both the prop's name, holding copies of its subitems.
     */
    public static List<KeyValueGroup> buildPropsGroups(FilterMenu menu) {
        FilterMenu.PropsBean props = menu.getProps();
        List<KeyValueGroup> exList = new ArrayList<>();
        if (props == null) {
            return exList;
        }
        List<PropsKeyValue> groups = props.getItems();
        if (groups == null) {
            return exList;
        }
        int groupLength = groups.size();
        for (int i = 0; i < groupLength; i++) {
            PropsKeyValue keyValue = groups.get(i);
            List<KeyValue> subItemList = copyOf(keyValue.getSubitems());
            KeyValueGroup group = new KeyValueGroup();
            group.setKey(keyValue.getName());
            group.setName(keyValue.getName());
            group.setList(subItemList);
            exList.add(group);
        }
        return exList;
    }


    /**
     * 打开QQ临时聊天窗口
     */
    public static void openQqChat(Context context, String qqString) {
        if (TextUtils.isEmpty(qqString)) {
            ToastUtils.showShortToast(context, "qq号码为空");
            return;
        }
        // When the target package is installed, opens a chat through its URI scheme with the
        // number as uin. Otherwise a dialog shows the number so the user still sees it.
        if (AppHelper.isPackageInstalled(context, "com.tencent.mobileqq")) {
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqString;
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            DialogHelper.createResTitle(context, R.string.app_name, "未安装QQ应用，无法启动聊天。QQ:" + qqString,
                    R.string.ensure, null).show();
        }
    }

    /**
     * 打开淘宝宝贝详细页面
     */
    public static void openTaobaoDetail(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showShortToast(context, "url地址为空");
            return;
        }
        // setClassName sends the intent straight to one detail activity inside the target package,
        // so no chooser appears; a dialog asks the user to install the app when the package is
        // absent.
        if (AppHelper.isPackageInstalled(context, "com.taobao.taobao")) {
            Intent intent = new Intent();
            intent.setAction("Android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
            context.startActivity(intent);
        } else {
            DialogHelper.createResTitle(context, R.string.app_name, "未安装淘宝应用，请先下载安装！",
                    R.string.ensure, null).show();
        }
    }

    public static boolean isWeChatInstalled(Context context) {
        // Walks the whole installed-package list and returns true on the first exact package-name
        // match, the same scan as isPackageInstalled with a fixed name.
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String packageName = pinfo.get(i).packageName;
                if (packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isPackageInstalled(Context context, String source) {
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String packageName = pinfo.get(i).packageName;
                if (packageName.equals(source)) {
                    return true;
                }
            }
        }
        return false;
    }

    // 跳转至应用市场
    public static void openMarketDetail(Context context) {
        try {
            // Any failure, e.g. no app handling market: URIs, is only logged, so the call then
            // does nothing visible; FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
