/*
 * GET request description whose METHOD_URL is a full path, not a bare method name, with timeouts
 * 3000 and 2000, no cache, timestamp, ginfo and hole strings, and a preset flag.
 */
package www.situne.cn.srtscoreapp_new.http;

import com.sydazo.broid.annotation.HttpRequestEntry;

@HttpRequestEntry(
        mode = "GET",
        connectionTimeout = 3000,
        socketTimeout = 2000,
        cache = false
        )
public class PutCallRefereeEntry_New
{
    public static final String METHOD_URL = "/clpga/admin/android_pda_weixin/sendSMS2.php";
    public String url;
    public String timestamp;
    public String flag = "clpga";
    public String ginfo;
    public String hole;
}
