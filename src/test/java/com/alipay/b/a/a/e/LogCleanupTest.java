/*
 * Checks the cleaner b on a fresh temporary folder. Of the earlier-dated logs, only the newest is
 * handed to the upload handler, as JSON carrying its content. Accepting it leaves only today's
 * log; refusing also keeps that newest earlier log. Today's log alone, or an empty folder, hands
 * nothing on.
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
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;

public class LogCleanupTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	final String today = new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log";
	/**
	 * A CopyOnWriteArrayList is used because the handler can run on the cleaner's background
	 * thread while the test thread reads the list.
	 */
	final List<String> handed = new CopyOnWriteArrayList<String>();

	a handler(final boolean accept) {
		return new a() {
			public boolean a(String uploadId) {
				handed.add(uploadId);
				return accept;
			}

			public c a(d uploadRequest) {
				return null;
			}
		};
	}

	File logs(String... names) throws Exception {
		File dir = tmp.newFolder();
		for (String name : names) {
			FileWriter out = new FileWriter(new File(dir, name));
			out.write("log of " + name);
			out.close();
		}
		return dir;
	}

	String left(File dir) {
		String[] names = dir.list();
		// File.list returns names in no set order, so they are sorted before comparing.
		Arrays.sort(names);
		return Arrays.toString(names);
	}

	@Test
	public void anAcceptedUploadLeavesOnlyTodaysLog() throws Exception {
		File dir = logs("20200101.log", "20200102.log", today);
		b cleaner = new b(dir.getPath(), handler(true));
		cleaner.a();
		// a() works in the background, so this waits up to about five seconds for the handler; the
		// other tests call b() directly and need no wait.
		for (int i = 0; i < 250 && handed.isEmpty(); i++) {
			Thread.sleep(20);
		}
		synchronized (cleaner) {
			assertEquals("[{\"type\":\"id\",\"error\":\"log of 20200102.log\"}]", handed.toString());
			assertEquals("[" + today + "]", left(dir));
		}
	}

	@Test
	public void aRefusedUploadKeepsTheNewestEarlierLog() throws Exception {
		File dir = logs("20200101.log", "20200102.log", today);
		new b(dir.getPath(), handler(false)).b();
		assertEquals("[20200102.log, " + today + "]", left(dir));
	}

	@Test
	public void onlyTodaysLogOrNoneHandsNothingOn() throws Exception {
		File dir = logs(today);
		new b(dir.getPath(), handler(true)).b();
		new b(logs().getPath(), handler(true)).b();
		assertEquals("[]", handed.toString());
		assertEquals("[" + today + "]", left(dir));
	}
}
