/*
 * Screen that only runs the base activity setup and sets no layout.
 */
package www.situne.cn.srtscoreapp_new.act;

import android.os.Bundle;

import www.situne.cn.srtscoreapp_new.BaseAct;

public class RankAct extends BaseAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
