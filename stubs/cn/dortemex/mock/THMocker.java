// Stand-in for the maker's API-mocking SDK (not served; a mock server with its own rule screens would outgrow its one
// caller, the debug screen): this build has no mock rules, so its settings entry only says so on the current screen.
package cn.dortemex.mock;

import android.widget.Toast;

import com.dortemex.android.lib.util.app.ContextHolder;

public class THMocker {

    private static final THMocker INSTANCE = new THMocker();

    public static THMocker get() {
        return INSTANCE;
    }

    public void openSettingActivity() {
        Toast.makeText(ContextHolder.getContext(), "Mock 未接入：请求均发往所选环境", Toast.LENGTH_SHORT).show();
    }
}
