package cn.dortemex.easygo.dynamicmodule;

import android.app.Activity;

import cn.dortemex.easygo.model.ModuleGroupModel;

import com.xwray.groupie.Group;

import kotlin.Metadata;

@Metadata(
        mv = {1, 5, 1},
        k = 1,
        xi = 48,
        d1 = {"\0,\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\b&\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0003\u001a\u00020\u0004H&J\u0016\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\u00062\u0006\u0010\b\u001a\u00020\u0006J&\u0010\t\u001a\u0004\u0018\u00010\n2\b\u0010\u000b\u001a\u0004\u0018\u00010\f2\b\u0010\r\u001a\u0004\u0018\u00010\u000e2\u0006\u0010\b\u001a\u00020\u0006H&\u00a8\u0006\u000f"},
        d2 = {"Lcn/dortemex/easygo/group/BaseDynamicModule;", "", "()V", "getData", "", "getEmptyCardNum", "", "totalSize", "horizontalNum", "initGroupView", "Lcom/xwray/groupie/Group;", "activity", "Landroid/app/Activity;", "groupModel", "Lcn/dortemex/easygo/model/ModuleGroupModel;", "app_release"}
)
public abstract class BaseDynamicModule {

    public abstract void getData();

    public abstract Group initGroupView(Activity activity, ModuleGroupModel groupModel,
                                        int horizontalNum);

    public final int getEmptyCardNum(int totalSize, int horizontalNum) {
        if (horizontalNum <= totalSize) {
            if (horizontalNum == 0) {
                return 0;
            }
            totalSize %= horizontalNum;
            if (totalSize == 0) {
                return 0;
            }
        }
        return horizontalNum - totalSize;
    }
}
