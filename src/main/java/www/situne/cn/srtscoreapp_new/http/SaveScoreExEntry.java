/*
 * GET request description for setScoreExByCode with timeouts 3000 and 2000 and no cache; besides
 * match, round, player and hole values it carries toflag, clubtypeid, hitindex, yard and valid,
 * all as strings.
 */
package www.situne.cn.srtscoreapp_new.http;

import com.sydazo.broid.annotation.HttpRequestEntry;

@HttpRequestEntry(
        mode = "GET",
        connectionTimeout = 3000,
        socketTimeout = 2000,
        cache = false
        )
public class SaveScoreExEntry
{
    public static final String METHOD_URL = "setScoreExByCode";
    public String url;
    public String matchcode;
    public String round;
    public String playercode;
    public String playerid;
    public String holeno;
    public String toflag;
    public String clubtypeid;
    public String hitindex;
    public String yard;
    public String valid;
    public String matchholeid;

}
