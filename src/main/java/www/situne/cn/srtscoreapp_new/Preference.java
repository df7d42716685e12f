/*
 * A plain holder for a base domain string and a popup flag, marked with the Broid preference
 * annotations.
 */
package www.situne.cn.srtscoreapp_new;

import com.sydazo.broid.annotation.Preferences;
import com.sydazo.broid.annotation.PreferencesPair;

@Preferences
public class Preference {
    public String baseDomain;
    @PreferencesPair("true")
    public boolean isPopupLie;
}
