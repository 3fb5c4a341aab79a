package com.dortemex.plugin.upgrade;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AbiReader {
    public static String getAbi(Context context) {
        String ret = "";
        InputStream is = null;
        try {
            AssetManager assetManager = context.getResources().getAssets();
            is = assetManager.open("abi.txt");
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line;
            while ((line = br.readLine()) != null) {
                ret += line;
            }
        } catch (Exception e) {
            // 出错时默认返回所有abi
            e.printStackTrace();
            ret = "all";
        }
        return ret;
    }
}
