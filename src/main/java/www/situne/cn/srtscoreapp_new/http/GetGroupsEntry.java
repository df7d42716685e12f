/*
 * GET request description for getMatchGroups with timeouts 3000 and 2000 and no cache, carrying a
 * URL, match ID and round as strings.
 */
package www.situne.cn.srtscoreapp_new.http;

import com.sydazo.broid.annotation.HttpRequestEntry;

@HttpRequestEntry(
        mode = "GET",
        connectionTimeout = 3000,
        socketTimeout = 2000,
        cache = false
        )
public class GetGroupsEntry
{
    public static final String METHOD_URL = "getMatchGroups";
    public String url;
    public String matchid;
    public String round;

}
