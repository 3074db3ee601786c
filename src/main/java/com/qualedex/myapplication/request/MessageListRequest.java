/*
 * Fetches the user notice list with lastTime set to the construction time and parses the whole
 * reply as an array of Message inside a Group, without setting a total.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.api.BaseRequest;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.Message;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.util.JsonUtils;

public class MessageListRequest extends BaseRequest {

    public MessageListRequest() {
        // Epoch milliseconds are taken once here, so a reused request keeps resending that same
        // time.
        params.put("lastTime", System.currentTimeMillis());
    }

    @Override
    public String getUrl() {
        return ApiUrls.userNoticeListUrl;
    }

    @Override
    public Object parse(String ret) {
        return parseResult(ret);
    }

    public Group<Message> parseResult(String ret) {
        Group<Message> list = new Group<>();
        list.setList(JsonUtils.parseList(ret, Message.class));
        return list;
    }
}
