/*
 * GET request description for getPlayerWithGroupInfosByGroupID with timeouts 3000 and 2000, no
 * cache, and a URL and group ID.
 */
package www.situne.cn.srtscoreapp_new.http;

import com.sydazo.broid.annotation.HttpRequestEntry;

@HttpRequestEntry(
        mode = "GET",
        connectionTimeout = 3000,
        socketTimeout = 2000,
        cache = false
        )
public class GetPlayersOfGroupEntry
{
    public static final String METHOD_URL = "getPlayerWithGroupInfosByGroupID";
    public String url;
    public String groupid;

}
