/*
 * Declares subclasses that load data and build a Groupie Group for an activity, plus a fixed
 * helper that counts the slots missing from the last row of a horizontalNum-wide grid.
 */
package cn.dortemex.easygo.dynamicmodule;

import android.app.Activity;

import cn.dortemex.easygo.model.ModuleGroupModel;

import com.xwray.groupie.Group;

public abstract class BaseDynamicModule {

    public abstract void getData();

    public abstract Group initGroupView(Activity activity, ModuleGroupModel groupModel,
                                        int horizontalNum);

    public final int getEmptyCardNum(int totalSize, int horizontalNum) {
        if (horizontalNum <= totalSize) {
            if (horizontalNum == 0) {
                return 0;
            }
            // Example: 7 items in 3 columns leaves 1, so 2 is returned.
            totalSize %= horizontalNum;
            if (totalSize == 0) {
                return 0;
            }
        }
        // Also reached when totalSize is below horizontalNum, so 0 items in 3 columns gives 3.
        return horizontalNum - totalSize;
    }
}
