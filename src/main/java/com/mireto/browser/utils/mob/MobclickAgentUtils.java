/*
 * Reports click events to Umeng analytics through MobclickAgent, using mobString as the event ID
 * and gathering any optional attributes into a string map.
 */
package com.mireto.browser.utils.mob;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class MobclickAgentUtils {
    public static void StatisticsClick(Context context, int position , String mobString){
        HashMap<String,String> hashMap = new HashMap<>();
        // Positions are reported 1-based as text, so list index 0 is sent as "1".
        String pos = ""+(position+1);
        hashMap.put("position",pos);
        MobclickAgent.onEvent(context,mobString,hashMap);
    }
    public static void StatisticsClick(Context context, int position   ,String name,String mobString){
        HashMap<String,String> hashMap = new HashMap<>();
        String pos = ""+(position+1);
        hashMap.put("position",pos);
        hashMap.put("name",name);
        MobclickAgent.onEvent(context,mobString,hashMap);
    }
    public static void StatisticsClick(Context context,boolean isCheck,String mobString){
        HashMap<String,String> hashMap = new HashMap<>();
        // The flag is sent as the text "true" or "false".
        hashMap.put("isCheck",""+isCheck);
        MobclickAgent.onEvent(context,mobString,hashMap);
    }
    /**
     * Sends the event with no attributes.
     */
    public static void StatisticsClick(Context context , String mobString){
        MobclickAgent.onEvent(context,mobString);
    }
}
