/*
 * Saves a throwable's stack trace to a private file and reads it back once. run() turns the
 * throwable into a string with convertToString, then saveCrashInfoToFile writes the JSON {"t",
 * "c", "v"} to com_ralbenia_crash.cache and overwrites any earlier entry. getCrashLog later parses
 * that file and deletes it, so each saved crash is returned at most once.
 */
package com.ralbenia.playdata;

import android.content.Context;

import com.ralbenia.playdata.common.CommonUtils;
import com.ralbenia.playdata.common.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import org.json.JSONObject;

/**
 * 错误日志类，完成错误日志的写入存储
 * 
 */
public class ErrorLogHandler extends Thread {
	Context context = null;
	Throwable throwable = null;
	
	public ErrorLogHandler(Context context, Throwable throwable) {
		super();
		this.context = context;
		this.throwable = throwable;
	}
	
	/**
	 * 将异常对象转换为异常堆栈的字符串
	 * 
	 * @param ex 异常对象
	 * @return 异常堆栈字符串；ex为null时返回null
	 */
	private String convertToString(Throwable ex)
	{
		// With a null throwable the saved JSON ends up with no "c" key, because org.json's put
		// removes the key when the value is null.
		if (ex == null)
			return null;
		
		String stackTrace = null;
		try {
			Writer info = new StringWriter();
			PrintWriter printWriter = new PrintWriter(info);
			ex.printStackTrace(printWriter);
			// Closing the PrintWriter flushes its content into the StringWriter before it is read.
			printWriter.close();
			stackTrace = info.toString();
			info.close();
		} catch (IOException e) {
		}
		
		return stackTrace;
	}
	
	/**
	 * 从文件中读取之前发生的 exception（如果有的话），并删除该文件；如果未发生 crash，返回 null
	 * @param context 
	 * @return
	 */
	public static JSONObject getCrashLog(Context context) {
		JSONObject crashLogs = null;
		// The file is looked up in getFilesDir(), the same directory that openFileInput and
		// openFileOutput use, so this check sees what saveCrashInfoToFile wrote.
		File file = new File (context.getFilesDir(), "com_ralbenia_crash.cache");
        if(file.exists()) {
        	FileInputStream fis = null;
        	try {
        		fis = context.openFileInput("com_ralbenia_crash.cache");
        		
                // 读取崩溃文件内容
                ByteArrayOutputStream fileContent = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = fis.read(buffer)) != -1) {
                    fileContent.write(buffer, 0, len);
                }
                // An empty file gives null, the same result as when no file exists.
                if(fileContent.size() != 0) {
                	crashLogs = new JSONObject(fileContent.toString());
                }
    		}
    		catch(Exception e) {
    			Log.warn("AllyesAgent", "Exception occurred when read crash file.", e);
    		}
    		finally {
    			if(fis != null) {
    				try {
    					fis.close();
    				} catch (IOException e) {
    				}
    			}
    			// The file is deleted in finally even after a read or parse failure, so unparsable
    			// content is dropped rather than retried on the next call.
    			try {
    				file.delete();
    			}
    			catch(Exception e) {
    				e.printStackTrace();
    			}
    		}
        }
        return crashLogs;
	}
	
	/**
	 * 保存异常信息到应用私有文件目录
	 * @param context
	 * @param errorInfo 异常堆栈字符串
	 */
	public static void saveCrashInfoToFile(Context context, String errorInfo) {
		if(context == null) {
			Log.error("AllyesAgent", "unexpected null context when save crash info.");
			return;
		}
		
		FileOutputStream fos = null;
		try {
			JSONObject errorinfo_json_obj = new JSONObject();
			errorinfo_json_obj.put("t", CommonUtils.getUnixTimestamp());
			errorinfo_json_obj.put("c", errorInfo);
			errorinfo_json_obj.put("v", CommonUtils.getAppVersionCode(context));
            // MODE_PRIVATE truncates the file, so only the latest crash is kept until getCrashLog
            // consumes it.
            fos = context.openFileOutput("com_ralbenia_crash.cache", Context.MODE_PRIVATE);
            // getBytes uses the platform default charset, and getCrashLog's toString decodes with
            // that same default.
            fos.write(errorinfo_json_obj.toString().getBytes());
            fos.flush();
		}
		catch(Exception e) {
			Log.error("AllyesAgent", "Exception occurred when write crash file.", e);
		}
		finally {
			if(fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void run() {
		// The thread was built without a Runnable target, so this call does nothing, and the work
		// is the two steps below.
		super.run();
		
		String errorinfo = convertToString(throwable);
		saveCrashInfoToFile(context, errorinfo);
	}
}
