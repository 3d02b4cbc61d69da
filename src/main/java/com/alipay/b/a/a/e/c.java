/*
 * A Runnable that calls b() on the cleaner it is given, so the cleaning can run on another thread.
 */
package com.alipay.b.a.a.e;

/**
 * 在后台线程中执行日志清理
 *
 */
final class c implements Runnable {
    private final b cleaner;

    c(b cleaner) {
        this.cleaner = cleaner;
    }

    @Override
    public void run() {
        this.cleaner.b();
    }
}
