package com.torvavel.cdservice.http.portBusiness;

/**
 * 所用业务的请求基类
 */
public class BaseRequestAction {
}
