/*
 * Deletes old entries from a log directory, first handing a JSON record to an `a` upload handler.
 * The constructor fixes the directory and the handler. b() sorts the listing, holds back today's
 * yyyyMMdd.log when it sorts last, and deletes the rest. It spares the newest earlier entry only
 * when the handler's a(String) returns false. a() starts a new thread running a c built from this
 * instance. b() is synchronized, so concurrent calls take turns on the listing and the deletions.
 */
package com.alipay.b.a.a.e;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import com.alipay.b.a.a.c.b.a;

import org.json.JSONObject;

/**
 * 日志清理
 * 
 *
 */
public final class b{
    private File logDir = null;
    private a uploadHandler = null;
    
    public b(String logDirStr,a uploadHandler) {
		this.logDir = new File(logDirStr);
		this.uploadHandler = uploadHandler;
    }

//	通过id生成json字符串
    private static String toErrorJson(final String id) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "id");
            jsonObject.put("error", id);
        } catch (Exception exp) {
            return "";
        }
        return jsonObject.toString();
    }

    // 删除较早的日志文件
    final synchronized void b() {
    	
        // Does nothing when the directory is absent or not a directory, or when it lists no
        // entries.
        if (this.logDir != null && this.logDir.exists() && this.logDir.isDirectory()) {
            String[] names = this.logDir.list();
            if (names.length == 0) {
                return;
            }
            List<String> nameList = new ArrayList<String>();
            for (String name : names) {
                nameList.add(name);
            }
            // For names of the yyyyMMdd.log form, string order is date order, so the last element
            // is the newest file.
            Collections.sort(nameList);
            String lastStr = nameList.get(nameList.size()-1);
            int end = nameList.size();
            Date today = Calendar.getInstance().getTime();
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            // Example with three names where the last is today's log: end drops to 2 and lastStr
            // becomes the middle name. A false from the handler drops end to 1, so only the oldest
            // file is deleted.
            if (lastStr.equals(format.format(today)+".log")){
            	if((nameList.size()<2)){
            		return;
            	}
            	lastStr = nameList.get(nameList.size()-2);
            	end--;
            }
            
            String errorJson = toErrorJson(com.alipay.b.a.a.a.b.a(this.logDir.getAbsolutePath(), lastStr));
            // The JSON carries a value derived from the directory path and lastStr. A false result
            // keeps lastStr's file by excluding it from the deletion range.
            if (!this.uploadHandler.a(errorJson)) {
                end--;
            }
            int i = 0 ;
            // Deletes indices 0 to end-1 of the sorted list; a failed delete is ignored.
            while(i<end) {
                new File(this.logDir, nameList.get(i)).delete();
                i++;
            }
            
        }
       
    }

  

    public final void a() {
        new Thread(new c(this)).start();
    }
}
