/*
 * GET request description for getMatchByCode with timeouts 3000 and 2000, no cache, and a URL and
 * match code.
 */
package www.situne.cn.srtscoreapp_new.http;

import com.sydazo.broid.annotation.HttpRequestEntry;

@HttpRequestEntry(
        mode = "GET",
        connectionTimeout = 3000,
        socketTimeout = 2000,
        cache = false
        )
public class InitEntry
{
    public static final String METHOD_URL = "getMatchByCode";
    public String url;
    public String matchcode;

}
