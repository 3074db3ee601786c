// Stand-in for the app's API server (the real backend is not available here).
// The in-memory store: seeded from stubs/data/seed.json, it keeps what clients change (users and passwords,
// SMS codes, follows, complaints, feedback, orders, publish records, uploads) until the next reset.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {

    final String baseUrl;
    /** Everything from seed.json; the lists are changed in place. */
    final JSONObject data;
    /** user_id -> kind ("products", "suppliers", "daifa") -> followed ids, in the order they were followed. */
    final Map<String, Map<String, Set<String>>> follows = new HashMap<>();
    /** mobile -> the last SMS code sent to it. */
    final Map<String, String> smsCodes = new HashMap<>();
    /** kind -> what clients sent, oldest first (kinds: see the record calls in Routes). */
    final Map<String, List<JSONObject>> records = new LinkedHashMap<>();
    /** Uploaded files by name, served under files/. */
    final Map<String, byte[]> uploads = new HashMap<>();
    int nextUserId = 8001;

    /**
     * Reads the seed. Image and page URLs are written there as "@/files/..." and "@/page/...": "@/" is replaced by
     * this server's base URL, so that every URL in the data is absolute.
     */
    Store(Path seedFile, String baseUrl) throws IOException {
        this.baseUrl = baseUrl;
        String text = new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8).replace("@/", baseUrl);
        data = JSON.parseObject(text, Feature.OrderedField);
        JSONObject seedFollows = data.getJSONObject("follows");
        for (String userId : seedFollows.keySet()) {
            JSONObject kinds = seedFollows.getJSONObject(userId);
            for (String kind : kinds.keySet()) {
                for (Object id : kinds.getJSONArray(kind)) {
                    followed(userId, kind).add((String) id);
                }
            }
        }
    }

    String signKey() {
        return data.getString("sign_key");
    }

    List<JSONObject> list(String section) {
        return Json.list(data.getJSONArray(section));
    }

    JSONObject find(String section, String key, String value) {
        if (value == null) {
            return null;
        }
        for (JSONObject o : list(section)) {
            if (value.equals(o.getString(key))) {
                return o;
            }
        }
        return null;
    }

    /** A list kept per owner id in the seed (notices, messages, download logs); never null. */
    List<JSONObject> listOf(String section, String ownerId) {
        JSONObject byOwner = data.getJSONObject(section);
        JSONArray items = ownerId == null ? null : byOwner.getJSONArray(ownerId);
        if (items == null) {
            items = new JSONArray();
            if (ownerId != null) {
                byOwner.put(ownerId, items);
            }
        }
        return Json.list(items);
    }

    JSONObject user(String userId) {
        return find("users", "user_id", userId);
    }

    JSONObject product(String id) {
        return find("products", "id", id);
    }

    JSONObject merchant(String uid) {
        return find("merchants", "uid", uid);
    }

    Set<String> followed(String userId, String kind) {
        return follows.computeIfAbsent(userId, k -> new HashMap<>()).computeIfAbsent(kind, k -> new LinkedHashSet<>());
    }

    int followers(String kind, String id) {
        int n = 0;
        for (Map<String, Set<String>> kinds : follows.values()) {
            if (kinds.getOrDefault(kind, Set.of()).contains(id)) {
                n++;
            }
        }
        return n;
    }

    JSONObject record(String kind, JSONObject entry) {
        records.computeIfAbsent(kind, k -> new ArrayList<>()).add(entry);
        return entry;
    }

    List<JSONObject> records(String kind) {
        return records.getOrDefault(kind, List.of());
    }
}
