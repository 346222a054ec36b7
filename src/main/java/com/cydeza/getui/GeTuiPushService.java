package com.cydeza.getui;

import com.igexin.sdk.PushService;

/** 个推的推送服务，IndexActivity 用 PushManager.initialize 注册 */
public class GeTuiPushService extends PushService {
}
