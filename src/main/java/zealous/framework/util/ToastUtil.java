/*
 * Shows short Toast messages built from either a string resource id or plain text, using the given
 * context.
 */
package zealous.framework.util;

import android.content.Context;
import android.widget.Toast;

/**
 * @File ToastUtil
 * @Function 显示短时Toast提示
 */
public class ToastUtil {

	public static void show(Context context, int showId) {
		Toast.makeText(context, showId, Toast.LENGTH_SHORT).show();
	}

	public static void show(Context context, String showText) {
		Toast.makeText(context, showText, Toast.LENGTH_SHORT).show();
	}

}
