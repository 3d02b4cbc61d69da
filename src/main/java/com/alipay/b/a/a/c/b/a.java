/*
 * Contract with a(String) returning a boolean and an interruptible a(d) returning c.
 */
package com.alipay.b.a.a.c.b;

import com.alipay.b.a.a.c.a.c;
import com.alipay.b.a.a.c.a.d;

public interface a {
	public boolean a(String uploadId);
	/**
	 * @throws InterruptedException 线程中断
	 */
	public c a(d uploadRequest) throws InterruptedException;
}
