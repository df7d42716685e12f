/*
 * Match data marked @Preferences: IDs, code, names in three forms, password and the current round
 * as an int.
 */
package www.situne.cn.srtscoreapp_new.json;

import com.sydazo.broid.annotation.Preferences;

@Preferences
public class InitVo {
  public String FMatchID;
  public String FNameEn;
  public String FNameCht;
  public String FNameChs;
  public String FMatchCode;
  public String FPassword;
  public int FCurrentRound;
}
