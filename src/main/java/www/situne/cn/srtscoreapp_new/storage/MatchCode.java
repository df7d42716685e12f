/*
 * @Table row pairing a match code with a URL; id is marked as an auto key column.
 */
package www.situne.cn.srtscoreapp_new.storage;

import com.sydazo.broid.annotation.Column;
import com.sydazo.broid.annotation.Table;

@Table
public class MatchCode {
  @Column(isAutoKey = true)
  public int id;

  public String code;

  /**
   * URL
   */
  public String url;
  
}
