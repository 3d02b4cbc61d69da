package com.alipay.b.a.a.e;

/**
 * 在后台线程中执行日志清理
 *
 */
final class c implements Runnable {
    private final b a;

    c(b cleaner) {
        this.a = cleaner;
    }

    @Override
    public void run() {
        this.a.b();
    }
}
