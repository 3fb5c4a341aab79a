/*
 * Runs the Ziya logger against ZiyaRoutes on a local ShopGateway whose URL the class puts in
 * easygo.host before any test. The first test writes a record and finds it by decrypting the day
 * file line by line with LogConfig's AES key and IV. It then uploads that day through LogUploader
 * and inspects the recorded report and its zip. The second creates a server task and clears the
 * scheduler singleton by reflection so a newly started scheduler picks the task up. Every wait
 * goes through waitFor, which fails after ten seconds.
 */
package com.dortemex.android.lib.logbest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.dortemex.android.lib.logbest.b.LogConfig;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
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

/** T3/T4: Ziya, as the app starts it, writes encrypted day files, uploads a day's log on request and when the server commands it. */
@RunWith(RobolectricTestRunner.class)
public class ZiyaTest {
    private static ShopGateway gateway;

    /** The app's start (THEasyGoApp) starts Ziya with its log server on the host easygo.host names. */
    @BeforeClass
    public static void startServer() throws Exception {
        gateway = ShopGateway.start(0);
        // Set once for the class and cleared again in stopServer.
        System.setProperty("easygo.host", gateway.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        gateway.stop();
        System.clearProperty("easygo.host");
    }

    @Test
    public void writesTheDayFileAndUploadsIt() throws Exception {
        Ziya.writeInfo("upload", "图片上传成功", 6);
        Ziya.flush();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The day file is named by the epoch milliseconds of local midnight: formatting the date
        // and parsing it back drops the time of day.
        File dayFile = new File(LogConfig.getInstance().logDir, String.valueOf(new SimpleDateFormat("yyyy-MM-dd").parse(today).getTime()));
        JSONObject[] line = new JSONObject[1];
        // The record may not be on disk yet, so the test polls; the assignment inside the lambda
        // keeps the found record for the asserts.
        waitFor(() -> (line[0] = record(dayFile, "upload:图片上传成功")) != null);
        assertEquals(2, line[0].getInt("p"));
        // The 6 passed as writeInfo's third argument comes back as "f".
        assertEquals(6, line[0].getInt("f"));

        // Reports already recorded are skipped by indexing from this count.
        int before = ZiyaRoutes.REPORTS.size();
        List<Integer> codes = new CopyOnWriteArrayList<>();
        // The same start and end date upload only today's file; codes is a CopyOnWriteArrayList
        // because waitFor reads it while the callback adds to it.
        LogUploader.upload(today, today, (code, data) -> codes.add(code));
        waitFor(() -> !codes.isEmpty());
        assertEquals(Integer.valueOf(200), codes.get(0));
        ZiyaRoutes.Report report = ZiyaRoutes.REPORTS.get(before);
        assertEquals(SdkConfig.getUserId(), report.fields.get("unionId"));
        assertEquals("1", report.fields.get("nativeFileStatus"));
        assertTrue(unzip(report.zip).contains(dayFile.getName()));

        // the upload takes the day's file away; the day's later records go to a new one
        waitFor(() -> record(dayFile, "upload:图片上传成功") == null);
        Ziya.writeInfo("upload", "第二张图片上传成功", 6);
        waitFor(() -> record(dayFile, "upload:第二张图片上传成功") != null);
    }

    @Test
    public void serverCommandMakesTheSchedulerUploadTheAskedDays() throws Exception {
        Ziya.writeWarn("net", "timeout", 1, null);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Creates a task for today through the gateway's developer route; the id in the answer's
        // data object identifies it in later reports.
        Request task = new Request.Builder().url(gateway.baseUrl() + "/ziya/developer/task")
                .post(RequestBody.create(MediaType.parse("application/json"),
                        new JSONObject().put("userId", SdkConfig.getUserId()).put("startDate", today).put("endDate", today).toString()))
                .build();
        String taskId = new JSONObject(new OkHttpClient().newCall(task).execute().body().string())
                .getJSONObject("data").getString("id");

        // the app's start runs the process's scheduler, whose next round is minutes away: a new one, as a new process
        Field scheduler = ZiyaScheduler.class.getDeclaredField("instance");
        scheduler.setAccessible(true);
        scheduler.set(null, null);
        ZiyaScheduler.getInstance().start();
        waitFor(() -> {
            // Holds the REPORTS lock while iterating so the loop does not run alongside additions
            // made under that lock.
            synchronized (ZiyaRoutes.REPORTS) {
                // A report belongs to this task when its taskIdList field equals the task's id
                // exactly.
                for (ZiyaRoutes.Report r : ZiyaRoutes.REPORTS) if (taskId.equals(r.fields.get("taskIdList"))) return true;
            }
            return false;
        });
    }

    /** The day file's record with that text, decrypted with the app's key (the app writes its own records too). */
    private static JSONObject record(File dayFile, String text) {
        try {
            // A new cipher per call, set up for decryption with LogConfig's key and IV.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(LogConfig.getInstance().encryptKey, "AES"),
                    new IvParameterSpec(LogConfig.getInstance().encryptIv));
            // Each line is one Base64 (no wrap) ciphertext of a JSON record; a missing file counts
            // as no records, so the lookup returns null instead of failing, which the wait after
            // the upload relies on.
            for (String line : dayFile.exists() ? Files.readAllLines(dayFile.toPath()) : new ArrayList<String>()) {
                JSONObject record = new JSONObject(new String(cipher.doFinal(Base64.decode(line, Base64.NO_WRAP)), StandardCharsets.UTF_8));
                // The "c" field holds tag and message joined by a colon, as in "upload:图片上传成功".
                if (text.equals(record.getString("c"))) return record;
            }
            return null;
        } catch (Exception e) {
            // Any read, decode or decrypt failure fails the test at once.
            throw new AssertionError(e);
        }
    }

    private static List<String> unzip(byte[] zip) throws Exception {
        List<String> names = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            // Only base names are kept, so the check against dayFile.getName() holds whatever
            // directory the entries carry.
            for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) names.add(new File(e.getName()).getName());
        }
        return names;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Ten-second deadline; the assert inside the loop fails the test with "timed out".
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
