/*
 * Writes two earlier-dated logs and today's log into target/logs, runs the cleaner b on that
 * directory in the background, and prints the directory before and after; the upload handler
 * prints the string it is handed and returns the accept property.
 */
package com.alipay.b.a.a.e;

import com.alipay.b.a.a.c.a.c;
import com.alipay.b.a.a.c.a.d;
import com.alipay.b.a.a.c.b.a;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

/*
 * 日志清理的示例：target/logs 里放两份较早的日志和今天的日志，上传处理者打印收到的内容，
 * 按 -Daccept 回答（默认 true）。
 * mvn -q test -Dtest=LogCleanupExample -Daccept=false
 */
public class LogCleanupExample {

	@Test
	public void clean() throws Exception {
		File dir = new File("target/logs");
		dir.mkdirs();
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		for (String day : new String[] { "20200101", "20200102", today }) {
			FileWriter out = new FileWriter(new File(dir, day + ".log"));
			out.write("errors of " + day);
			out.close();
		}
		System.out.println("before: " + Arrays.toString(dir.list()));

		final boolean accept = Boolean.parseBoolean(System.getProperty("accept", "true"));
		// This is a one-element array because the anonymous handler can only capture effectively
		// final locals but still has to record that it ran.
		final boolean[] handed = { false };
		b cleaner = new b(dir.getPath(), new a() {
			public boolean a(String uploadId) {
				System.out.println("upload handler got " + uploadId + ", answers " + accept);
				handed[0] = true;
				return accept;
			}

			public c a(d uploadRequest) {
				return null;
			}
		});
		cleaner.a();
		// Waits at most 250 × 20 ms, about five seconds, for the handler to be called.
		for (int i = 0; i < 250 && !handed[0]; i++) {
			Thread.sleep(20);
		}
		synchronized (cleaner) {
			System.out.println("after: " + Arrays.toString(dir.list()));
		}
	}
}
