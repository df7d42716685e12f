package www.situne.cn.srtscoreapp_new;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import www.situne.cn.srtscoreapp_new.act.MainAct;

public class LoginActTest extends AppTest {
    @Test
    public void logInOpensMainAct() {
        MainAct mainAct = openMain("1");
        assertEquals(4, ((android.widget.ListView) mainAct.findViewById(R.id.player_list)).getCount());
    }
}
