package com.dortemex.android.lib.logbest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import com.dortemex.android.lib.logbest.b.LogConfig;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import gateway.ShopGateway;
import gateway.ZiyaRoutes;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** T3/T4: Ziya writes encrypted day files, uploads a day's log on request and when the server commands it. */
@RunWith(RobolectricTestRunner.class)
public class ZiyaTest {
    private static final byte[] KEY = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "fedcba9876543210".getBytes(StandardCharsets.UTF_8);
    private static ShopGateway gateway;
    private static File logDir;

    @BeforeClass
    public static void startServer() throws Exception {
        gateway = ShopGateway.start(0);
        logDir = Files.createTempDirectory("ziya").toFile();
    }

    @AfterClass
    public static void stopServer() {
        gateway.stop();
    }

    private static void init() {
        if (Ziya.initialized) return;
        LogConfig config = LogConfig.getInstance();
        config.appId = "easygo";
        config.baseUrl = gateway.baseUrl();
        config.logDir = logDir.getAbsolutePath();
        config.encryptKey = KEY;
        config.encryptIv = IV;
        config.flushIntervalMs = 200;
        Application app = RuntimeEnvironment.getApplication();
        Ziya.init(app, config, () -> "user-7");
    }

    @Test
    public void writesTheDayFileAndUploadsIt() throws Exception {
        init();
        Ziya.writeInfo("upload", "图片上传成功", 6);
        Ziya.flush();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        File dayFile = new File(logDir, String.valueOf(new SimpleDateFormat("yyyy-MM-dd").parse(today).getTime()));
        waitFor(() -> dayFile.length() > 0);
        JSONObject line = decrypt(Files.readAllLines(dayFile.toPath()).get(0));
        assertEquals("upload:图片上传成功", line.getString("c"));
        assertEquals(2, line.getInt("p"));
        assertEquals(6, line.getInt("f"));

        int before = ZiyaRoutes.REPORTS.size();
        List<Integer> codes = new CopyOnWriteArrayList<>();
        LogUploader.upload(today, today, (code, data) -> codes.add(code));
        waitFor(() -> !codes.isEmpty());
        assertEquals(Integer.valueOf(200), codes.get(0));
        ZiyaRoutes.Report report = ZiyaRoutes.REPORTS.get(before);
        assertEquals("user-7", report.fields.get("unionId"));
        assertEquals("1", report.fields.get("nativeFileStatus"));
        assertTrue(unzip(report.zip).contains(dayFile.getName()));
    }

    @Test
    public void serverCommandMakesTheSchedulerUploadTheAskedDays() throws Exception {
        init();
        Ziya.writeWarn("net", "timeout", 1, null);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Request task = new Request.Builder().url(gateway.baseUrl() + "/ziya/developer/task")
                .post(RequestBody.create(MediaType.parse("application/json"),
                        new JSONObject().put("userId", "user-7").put("startDate", today).put("endDate", today).toString()))
                .build();
        String taskId = new JSONObject(new OkHttpClient().newCall(task).execute().body().string())
                .getJSONObject("data").getString("id");

        ZiyaScheduler.getInstance().start();
        waitFor(() -> {
            synchronized (ZiyaRoutes.REPORTS) {
                for (ZiyaRoutes.Report r : ZiyaRoutes.REPORTS) if (taskId.equals(r.fields.get("taskIdList"))) return true;
            }
            return false;
        });
    }

    private static JSONObject decrypt(String line) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return new JSONObject(new String(cipher.doFinal(Base64.decode(line, Base64.NO_WRAP)), StandardCharsets.UTF_8));
    }

    private static List<String> unzip(byte[] zip) throws Exception {
        List<String> names = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) names.add(new File(e.getName()).getName());
        }
        return names;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
