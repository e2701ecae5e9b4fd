package com.huawei.neteco.appclient.smartdc.domain;

/**
 * 返回数据总结类
 *
 */
public abstract class ResponseData {

}
