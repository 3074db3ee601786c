/*
 * Fetches the notices of the supplier with the given uid and splits the reply into a single
 * latestNotice object and a notices list, both stored in a NoticeGroup. NoticeListRequest does the
 * same against the photography notice URL.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.api.BaseRequest;
import com.qualedex.myapplication.model.Notice;
import com.qualedex.myapplication.model.NoticeGroup;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.util.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LatestNoticeRequest extends BaseRequest {

    public LatestNoticeRequest(String uid) {
        params.put("uid", uid);
        params.put("pageSize", 1);
    }

    @Override
    public String getUrl() {
        return ApiUrls.supplierNoticeUrl;
    }

    @Override
    public Object parse(String ret) {
        return parseResult(ret);
    }

    public NoticeGroup<Notice> parseResult(String ret) {
        NoticeGroup<Notice> noticeGroup = new NoticeGroup<>();
        try {
            JSONObject jsonObject = new JSONObject(ret);
            String json;
            // latestNotice is read as its own nested object, separate from the notices array; a
            // missing key hands empty text to JsonUtils.parseObject.
            Notice latestNotice = JsonUtils.parseObject(jsonObject.optString("latestNotice"), Notice.class);
            noticeGroup.setLatestNotice(latestNotice);
            json = jsonObject.optString("notices");
            List<Notice> list = JsonUtils.parseList(json, Notice.class);
            noticeGroup.setList(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return noticeGroup;
    }
}
