/*
 * Serializable record of one extra score entry for a player's hit on a hole: club type, hit index,
 * yard, FToFlag, validity, creating user, timestamp and hole ID.
 */
package www.situne.cn.srtscoreapp_new.json;

import java.io.Serializable;
import java.util.Date;

public class ScoreExsVo implements Serializable {
  private static final long serialVersionUID = -7116891630099658339L;

  public String FScoreExID;
  public int FClubTypeID;
  public String FMatchID;
  public int FRound;
  public String FPlayerID;
  public int FHoleNo;
  public int FHitIndex;
  public int FYard;
  public int FToFlag;
  public boolean FValid;
  public int FCreateUser;
  public Date FDateTime;
  public String FMatchHoleID;
}
