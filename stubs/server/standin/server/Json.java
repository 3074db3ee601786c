// Stand-in for the app's API server (the real backend is not available here).
// JSON helpers: the {"code","msg","data"} envelope, business errors, paging and the filter string.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {

    static final int OK = 0;
    /** A business error: wrong password, unknown id, wrong SMS code... */
    static final int FAIL = 1;
    static final int NOT_LOGGED_IN = 2;
    static final int BAD_SIGN = 3;
    static final int NOT_FOUND = 404;

    /** A business error, answered as HTTP 200 with code != 0 and a readable msg. */
    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }

        ApiError(String msg) {
            this(FAIL, msg);
        }
    }

    private Json() {
    }

    static String toJson(Object value) {
        // The same object may appear twice in one answer; fastjson would write "$ref" for it
        return JSON.toJSONString(value, SerializerFeature.DisableCircularReferenceDetect);
    }

    static String envelope(int code, String msg, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("msg", msg);
        if (data != null) {
            o.put("data", data);
        }
        return toJson(o);
    }

    static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keyValues.length; i += 2) {
            o.put((String) keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    /** A shallow copy, so that per-request fields (follow, counters) do not change the store. */
    static JSONObject copy(JSONObject o) {
        JSONObject c = new JSONObject(true);
        c.putAll(o);
        return c;
    }

    static List<JSONObject> list(List<?> array) {
        List<JSONObject> out = new ArrayList<>();
        if (array != null) {
            for (Object o : array) {
                out.add((JSONObject) o);
            }
        }
        return out;
    }

    /** One page of the list: {"total": count over all pages, "items": [...]}; page is 1-based. */
    static JSONObject page(List<?> all, int page, int pageSize) {
        page = Math.max(page, 1);
        pageSize = pageSize > 0 ? pageSize : 20;
        int from = Math.min((page - 1) * pageSize, all.size());
        int to = Math.min(from + pageSize, all.size());
        return obj("total", all.size(), "items", new ArrayList<>(all.subList(from, to)));
    }

    /**
     * Parses the filter string of AppHelper.buildFilterString: "key:value" pairs joined by "||". A value may hold
     * another ':' (district "3:一楼"), so each pair is split on its first ':' only.
     */
    static Map<String, String> where(String where) {
        Map<String, String> map = new LinkedHashMap<>();
        if (where == null || where.isEmpty()) {
            return map;
        }
        for (String pair : where.split("\\|\\|")) {
            int colon = pair.indexOf(':');
            if (colon > 0) {
                map.put(pair.substring(0, colon), pair.substring(colon + 1));
            }
        }
        return map;
    }

    static double number(Object value) {
        try {
            return Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
