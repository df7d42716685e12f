/*
 * Serializable score record for one hit by a player on a hole in a round, holding the hit state
 * ID, hit index, distance, validity flag, extra string and timestamps.
 */
package www.situne.cn.srtscoreapp_new.json;

import java.io.Serializable;
import java.util.Date;

public class ScoreVo implements Serializable {
  private static final long serialVersionUID = 5099361271570833145L;

  public String FScoreID;

  public String FMatchID;

  public String FPlayerID;

  public int FRound;

  public Date FDateTime;

  public int FHoleNo;

  public int FHitStateID;

  public int FHitIndex;

  public int FDistance;

  public boolean FValid;

  public String FExp;

  public Date FCreateDate;

  public Date FModifyDate;
  
  public String FMatchHoleID;

}
