package com.alipay.b.a.a.c.a;

/**
 * 上传请求
 */
public class d {
}
