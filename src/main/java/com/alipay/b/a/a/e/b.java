package com.alipay.b.a.a.e;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import com.alipay.b.a.a.c.b.a_2;

import org.json.JSONObject;

/**
 * 日志清理
 * 
 *
 */
public final class b{
    private File a = null;
    private a_2 b_3 = null;
    
    public b(String logDirStr,a_2 uploadHandler) {
		this.a = new File(logDirStr);
		this.b_3 = uploadHandler;
    }

//	通过id生成json字符串
    private static String a(final String id) {
        final JSONObject localJSONObject = new JSONObject();
        String result = "";
        try {
            localJSONObject.put("type", "id");
            localJSONObject.put("error", id);
        } catch (Exception exp) {
            return result;
        }
        result = localJSONObject.toString();
        return result;
    }

    // 删除较早的日志文件
    final synchronized void b() {
    	
        if (this.a != null && this.a.exists() && this.a.isDirectory()) {
            String[] arrayOfString = this.a.list();
            if (arrayOfString.length == 0) {
                return;
            }
            List<String> nameList = new ArrayList();
            String temp;
            for (String name : arrayOfString) {
                nameList.add(name);
            }
            Collections.sort(nameList);
            String lastStr = (String)nameList.get(nameList.size()-1);
            int end = nameList.size();
            Calendar cal = Calendar.getInstance();
            Date localDate = cal.getTime();
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            if (lastStr.equals(format.format(localDate)+".log")){
            	if((nameList.size()<2)){
            		return;
            	}
            	lastStr = (String)nameList.get(nameList.size()-2);
            	end--;
            }
            
            String errorJson = a(com.alipay.b.a.a.a.b.a(this.a.getAbsolutePath(), lastStr));
            if (!this.b_3.a(errorJson)) {
                end--;
            }
            int i2 = 0 ;
            File localFile;
            while(i2<end) {
                temp = (String)nameList.get(i2);
                localFile = new File(this.a, temp);
                localFile.delete();
                i2++;
            }
            
        }
       
    }

  

    public final void a() {
        new Thread(new c(this)).start();
    }
}
