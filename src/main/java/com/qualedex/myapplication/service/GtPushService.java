package com.qualedex.myapplication.service;

import com.igexin.sdk.PushService;

/**
 * 个推推送服务
 */
public class GtPushService extends PushService {
}
