/*
 * GET request description for getScoresByGroupAndHoleForAllPlayer with timeouts 3000 and 2000, no
 * cache, and a URL, group ID and hole ID.
 */
package www.situne.cn.srtscoreapp_new.http;

import com.sydazo.broid.annotation.HttpRequestEntry;

@HttpRequestEntry(
        mode = "GET",
        connectionTimeout = 3000,
        socketTimeout = 2000,
        cache = false
        )
public class GetScoresEntry
{
    public static final String METHOD_URL = "getScoresByGroupAndHoleForAllPlayer";
    public String url;
    public String matchplayergroupid;
    public String matchholeid;

}
