/*
 * Maps the device's configured locale country to a short language code, returning cn for China, tw
 * for Taiwan and en otherwise.
 */
package www.situne.cn.srtscoreapp_new;

import android.content.Context;

import java.util.Locale;

public class Utils {
	public static String getLocalLanguage(Context context) {
		String lan="en";
        //得到当前的手机语言 
        Locale locale = context.getResources().getConfiguration().locale;  
        
        //得到国家代码并转为大写
        String country = locale.getCountry().toUpperCase(); 
        // Uppercasing makes the match case-insensitive; an empty or other country code keeps en.
        if("CN".equals(country)) {
        	lan = "cn";
        }else if("TW".equals(country)) {
        	lan = "tw";
        }
      return lan;
	}

}
