package www.situne.cn.srtscoreapp_new;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Applies the stored "language" preference to a screen's base context.
 */
public class LanguageUtil
{
    /**
     * An empty language keeps the context as it is; otherwise the returned context uses the
     * locale of the language tag ("zh-TW" and "zh_TW" alike).
     */
    public static Context attachBaseContext(Context context, String language)
    {
        if (TextUtils.isEmpty(language))
            return context;

        Locale locale = Locale.forLanguageTag(language.replace('_', '-'));
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
