package com.qualedex.component.http;

/**
 * Callback interface for issuing requests and receiving their results.
 */
public interface HttpCallback {

    /**
     * request the  server
     *
     * @param id              ID
     * @param cgi             domain
     * @param params          request params
     * @param serverUrls      url
     * @param responseHandler callback
     */
    void execute(Object id, String cgi, RequestParams params, ServerUrls serverUrls, ResponseHandler responseHandler);

    /**
     * callback for  server result
     *
     * @param tag http id
     */
    void onResult(final Object tag);
}
