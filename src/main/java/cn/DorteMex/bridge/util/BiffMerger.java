/*
 * Builds a new resource directory from an old one plus per-file patches described in a patch.json.
 * mergeBiff copies the old sibling directory into the new one, reads patch.json from the new
 * directory through getBiffConfig, and walks its entries. Patch entries go through mergeFile, and
 * deleted entries remove the copied file. mergeFile passes the old file, the target path and a
 * .diff file to BigNews.make, then checks the result's MD5. Each step is reported to WebTracker,
 * and the first failure stops the walk.
 */
package cn.DorteMex.bridge.util;

import android.text.TextUtils;

import cn.DorteMex.bridge.preload.ew.BiffPatchConfigure;

import cn.DorteMex.ew.track.WebTracker;
import cn.DorteMex.ew.util.JsonUtils2;
import cn.DorteMex.ew.util.Logger;

import ha.excited.BigNews;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class BiffMerger {

    /**
     * baseDicName is the new directory's full path, while oldDicName is only a folder name
     * resolved beside it. For example, oldDicName "v1" with baseDicName "/data/h5/v2" gives
     * oldPath "/data/h5/v1" and patchJson "/data/h5/v2/patch.json". Returns false at once when the
     * old folder is missing or the first copy fails.
     */
    public static boolean mergeBiff(String oldDicName, String baseDicName) {
        long time = System.currentTimeMillis();
        File file = new File(baseDicName);
        String baseDicPath = file.getParent();
        String patchJson = baseDicName + File.separator + "patch.json";
        String oldPath = baseDicPath + File.separator + oldDicName;
        File folder = new File(oldPath);
        if (!folder.exists() || !folder.isDirectory()) {
            return false;
        }
        File oldFile = folder;
        File newFile = new File(baseDicName);
        if (!newFile.exists()) {
            newFile.mkdirs();
        }
        if (!FileUtils2.copyFolder(oldPath, baseDicName)) {
            return false;
        }
        String product = getBiffConfig(patchJson);
        List<BiffPatchConfigure> biffPatchConfigureList = JsonUtils2.jsonToList(product,
                BiffPatchConfigure.class);
        boolean rsFlag = true;
        Logger.debug("JsBridgeDebug EWSDK bsdiff config=" + product);
        WebTracker.getInstance().actWorkFlowTrack("增量合成配置", "", product,
                "", 0D, "", "", "", "", "filePath："+ oldPath);
        // An empty config list means there are no patches: the old folder is copied again and the
        // result is tracked as a rollback publish.
        if (biffPatchConfigureList.size() > 0) {
            for (BiffPatchConfigure entity : biffPatchConfigureList) {
                if (entity.isPatch()) {
                    rsFlag = mergeFile(oldFile,
                            newFile, baseDicName, entity);
                } else {//删除文件
                    if (entity.isDeleted()) {
                        // 删除路径，需要进一步拼接 项目根目录，才是真实的目录
                        String originFilePath = baseDicName + "/" + entity.getPath();
                        File originFile = new File(originFilePath);
                        // 源文件存在则删除，防止有的补丁文件是空文件
                        if (originFile.exists()) {
                            rsFlag = originFile.delete();
                        }
                    }
                }
                // rsFlag is overwritten by each entry, so breaking here keeps the first failure as
                // the returned value.
                if (!rsFlag) break;
            }
        } else {
            rsFlag = FileUtils2.copyFolder(oldPath, baseDicName);
            WebTracker.getInstance().actWorkFlowTrack("文件增量合成", rsFlag + "", "h5回滚发布",
                    "", 0D, "", "", "", "", "");
        }
        // patch.json is removed whether or not the merge succeeded.
        new File(patchJson).delete();
        //删除补丁文件
        Logger.debug("JsBridgeDebug EWSDK bsdiff merge耗时=" + (System.currentTimeMillis() - time));
        return rsFlag;
    }

    /**
     * All three paths join configure.getPath() to their base. mergeBiff passes the same directory
     * as newFile and basePath, so the .diff sits beside the file it produces. The .diff is deleted
     * after BigNews.make whatever its result. The MD5 check runs only when make reported success,
     * and an empty expected MD5 passes.
     */
    public static boolean mergeFile(File oldFile, File newFile, String basePath, BiffPatchConfigure configure) {
        String oldPatch = oldFile.getPath() + File.separator + configure.getPath();
        String newPath = newFile + File.separator + configure.getPath();
        String patchPath = basePath + File.separator + configure.getPath() + ".diff";
        Logger.info("JsBridgeDebug EWSDK bsdiff oldPatch=" + oldPatch);
        Logger.info("JsBridgeDebug EWSDK bsdiff newPath=" + newPath);
        Logger.info("JsBridgeDebug EWSDK bsdiff patchPath=" + patchPath);
        boolean rs = BigNews.make(oldPatch, newPath, patchPath);
        WebTracker.getInstance().actWorkFlowTrack("文件增量合成", rs + "", "",
                "", 0D, "", "", "", "", "old：" + oldPatch + "_new：" + newPath + "_patch：" + patchPath);
        Logger.error("JsBridgeDebug EWSDK bsdiff " + configure.getPath() + " merge result=" + rs);
        new File(patchPath).delete();
        //删除补丁文件
        //MD5 值校验
        if (rs) {
            rs = FileUtils2.checkFileMd5(newPath, configure.getMd5());
            Logger.error("JsBridgeDebug EWSDK bsdiff md5 check result=" + rs);
            WebTracker.getInstance().actWorkFlowTrack("增量合成Md5校验", rs + "", "",
                    "", 0D, "", patchPath, "", "", "old：" + oldPatch + "_new：" + newPath + "_patch：" + patchPath);
        }
        return rs;
    }

    /**
     * Concatenates the file's lines without separators, using the default charset. Returns an
     * empty string for an empty path or on any IOException, and mergeBiff then hands that string
     * to JsonUtils2 as the config.
     */
    public static String getBiffConfig(String biffConfigFilePath) {
        String string = "";
        if (TextUtils.isEmpty(biffConfigFilePath)) return string;
        FileInputStream finp = null;
        try {
            finp = new FileInputStream(biffConfigFilePath);
            BufferedReader br = new BufferedReader(new InputStreamReader(finp));
            String temp = null;
            StringBuilder stringBuilder = new StringBuilder();
            while ((temp = br.readLine()) != null) {
                stringBuilder.append(temp);
            }
            string = stringBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (finp != null) {
                try {
                    finp.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return string;
    }
}
