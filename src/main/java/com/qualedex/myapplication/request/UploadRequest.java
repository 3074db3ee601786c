/*
 * Uploads one file to an address given by the caller, sending it under the key file, and returns
 * the data text unchanged.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.api.BaseRequest;

import java.io.File;
import java.io.FileNotFoundException;

public class UploadRequest extends BaseRequest {

    private String url;

    @Override
    public Object parse(String responseContent) {
        return parseResult(responseContent);
    }

    public UploadRequest(String url, String filePath) {
        this.url = url;
        // If RequestParams throws FileNotFoundException for the path, the stack trace is printed
        // and the request is still built, without the file.
        try {
            params.put("file", new File(filePath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return url;
    }

    public String parseResult(final String responseContent) {
        return responseContent;
    }
}
