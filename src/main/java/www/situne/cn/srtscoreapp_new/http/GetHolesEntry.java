/*
 * GET request description for getMatchHoles with timeouts 3000 and 2000, no cache, and a URL and
 * match ID.
 */
package www.situne.cn.srtscoreapp_new.http;

import com.sydazo.broid.annotation.HttpRequestEntry;

@HttpRequestEntry(
        mode = "GET",
        connectionTimeout = 3000,
        socketTimeout = 2000,
        cache = false
        )
public class GetHolesEntry
{
    public static final String METHOD_URL = "getMatchHoles";
    public String url;
    public String matchid;

}
