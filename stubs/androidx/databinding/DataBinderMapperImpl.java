// Stand-in for the AndroidX data-binding runtime (androidx.databinding), not served: the root mapper the build generates
// for the app. It starts from the app's mapper, which chains to the libraries' mappers; each library mapper is named too
// so that a library's bindings resolve while the app's own mapper is not in the program.
package androidx.databinding;

class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("cn.dortemex.easygo.DataBinderMapperImpl");
        addMapper("com.baijiayun.liveshow.ui.DataBinderMapperImpl");
        addMapper("com.baijiayun.liveuiee.DataBinderMapperImpl");
        addMapper("com.baijiayun.live.ui.DataBinderMapperImpl");
        addMapper("com.baijiayun.liveuibase.DataBinderMapperImpl");
    }
}
