/*
 * Previews a remote document inside a lazily loaded fragment using the Tencent TBS reader.
 * newInstance stores the URL and type as arguments. onCreateView reads them and installs a fresh
 * reader into a retained layout. onLazyLoad fetches the file and passes its local path to
 * showFile, which opens it only when the reader accepts its extension.
 */
package com.dortemex.android.business.live.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.dortemex.easygo.base.BaseLazyFragment;
import cn.dortemex.easygo.filedownload.FileDownloader;

import com.tencent.smtt.sdk.TbsReaderView;
import com.dortemex.android.business.live.R;
import com.dortemex.android.lib.util.CacheUtils;

/**
 * 在线文件预览fragment
 */
public class FileViewFragment extends BaseLazyFragment implements TbsReaderView.ReaderCallback {

    private View rootView;      //根视图
    private TbsReaderView readerView;    //文档查看控件
    private String url;        //文档网络链接
    private String type;     //文档类型

    public static FileViewFragment newInstance(String url, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("type", type);
        FileViewFragment fragment = new FileViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is kept across view recreations, so later calls reuse it instead of
        // inflating again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.business_live_fragment_course_ware, null);
        }
        readArguments();
        initReaderView();
        return rootView;
    }

    @Override
    public void onLazyLoad() {
        // showFile receives the local path once FileDownloader delivers the file.
        FileDownloader.getInstance().getFile(getActivity(), url, type, "", this::showFile);
    }

    private void initReaderView() {
        FrameLayout mFrameLayout = rootView.findViewById(R.id.flRootView);
        // The kept layout still holds the reader of an earlier view; it is stopped and replaced.
        if (readerView != null) {
            readerView.onStop();
            mFrameLayout.removeView(readerView);
        }
        readerView = new TbsReaderView(getActivity(), this);
        FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        readerView.setLayoutParams(flParams);
        mFrameLayout.addView(readerView);
    }

    private void readArguments() {
        if (getArguments() != null) {
            url = getArguments().getString("url");
            type = getArguments().getString("type");
        }
    }

    private void showFile(String filePath) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("filePath", filePath);
            bundle.putString("tempPath", CacheUtils.getCacheBaseUrl(getActivity()));
            // preOpen decides from the extension alone; when it refuses, the reader is hidden
            // instead of showing an empty view.
            boolean canOpen = readerView.preOpen(getFileExtension(filePath), false);
            if (canOpen) {
                readerView.openFile(bundle);
                readerView.setVisibility(View.VISIBLE);
            } else {
                readerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any failure while opening is only logged, and the reader keeps its current
            // visibility.
            e.printStackTrace();
        }
    }

    private String getFileExtension(String filePath) {
        // For "/cache/report.pdf", lastIndexOf finds the final dot and "pdf" is returned; a path
        // with no dot gives index -1 + 1 = 0, so the whole path is returned.
        return filePath.substring(filePath.lastIndexOf(".") + 1);
    }

    @Override
    public void onCallBackAction(Integer actionType, Object arg1, Object arg2) {
    }

    @Override
    public void onDestroy() {
        // The reader is stopped before the fragment itself is torn down.
        readerView.onStop();
        super.onDestroy();
    }

}
