/*
 * Fetches the photography notices for the given uid and returns a NoticeGroup holding one
 * latestNotice object plus the notices list; LatestNoticeRequest has the same shape against the
 * supplier notice URL.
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

public class NoticeListRequest extends BaseRequest {

    public NoticeListRequest(String uid) {
        params.put("uid", uid);
        params.put("pageSize", 1);
    }

    @Override
    public String getUrl() {
        return ApiUrls.sheyingNoticeUrl;
    }

    @Override
    public Object parse(String ret) {
        return parseResult(ret);
    }

    public NoticeGroup<Notice> parseResult(String ret) {
        // Made before parsing so a reply that is not a JSON object still returns a group, with
        // neither the latest notice nor the list set.
        NoticeGroup<Notice> noticeGroup = new NoticeGroup<>();
        try {
            JSONObject jsonObject = new JSONObject(ret);
            String json;
            // Parsed from its own key, independent of the notices array read next.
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
