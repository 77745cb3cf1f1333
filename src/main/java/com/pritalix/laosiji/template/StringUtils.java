package com.pritalix.laosiji.template;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
	/**
	 * 替换字符
	 * 替换失败或结果为空时返回原字符串
	 */
	public static String getStringReplace(String content,String regex,String replacement){
		// A null content makes replaceAll throw. The exception is caught and null is returned.
		String str="";
		try {
			str=content.replaceAll(regex,replacement);
		} catch (Exception err) {
			err.printStackTrace();
		}
		if(TextUtils.isEmpty(str)){
			str=content;
		}
		return str;
	}
	/**
	 * Keeps the text from the start marker (included) up to the end marker (excluded), which is
	 * looked for after the start marker. With "a[b]c", "[" and "]" the result is "[b"; with
	 * "a|b|c", "|" and "|" it is "|b". If a marker is missing, content is returned unchanged.
	 * Empty content gives null.
	 */
	public static String substring(String content,String startString,String endString){
		if(!TextUtils.isEmpty(content)){
			int startindex=0;
			int endindex=content.length();
			if(!TextUtils.isEmpty(startString)){
				startindex=content.indexOf(startString);
			}
			if(!TextUtils.isEmpty(endString)){
				endindex=content.indexOf(endString,TextUtils.isEmpty(startString)?0:startindex+startString.length());
			}
			if(startindex>=0 && endindex>startindex){
				content=content.substring(startindex,endindex);
			}
		}else{
			content=null;
		}
		return content;
	}
	/**
	 * Returns "" when nothing matches. regulargroup must exist in the pattern, or group() throws.
	 */
	public static String captureUniqueValue(String content,String regex,int regulargroup){
		String str="";
		Pattern pattern=Pattern.compile(regex);
		Matcher matcher=pattern.matcher(content);
		//java.lang.IllegalStateException: No match found  输出没找到
		if(matcher.find()){
			str=matcher.group(regulargroup);
		}
		return str;
	}
}
