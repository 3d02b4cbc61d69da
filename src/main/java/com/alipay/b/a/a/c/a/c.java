package com.alipay.b.a.a.c.a;

/**
 * 上传结果
 */
public class c {
}
