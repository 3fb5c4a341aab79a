/*
 * Checks that a document served by a local ShopGateway, started once for the class, is downloaded
 * and shown by FileReaderActivity. The test captures the intent that viewFile starts from a plain
 * caller activity and builds the reader from that intent. It then polls the main looper until the
 * reader's container holds a view, and compares that view's text with the title and the byte size
 * of the served file.
 */
package cn.dortemex.easygo.web;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.dortemex.easygo.R;
import cn.dortemex.easygo.view.FileReaderActivity;

import gateway.ShopGateway;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileReaderTest {
    private static ShopGateway gateway;

    @BeforeClass
    public static void startGateway() throws IOException {
        gateway = ShopGateway.start(0);
    }

    @AfterClass
    public static void stopGateway() {
        gateway.stop();
    }

    @Test
    public void documentIsDownloadedAndOpensInTheReader() throws Exception {
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FileReaderActivity.viewFile(caller, gateway.baseUrl() + "/docs/notice.txt", "门店通知", "txt", false);
        Intent started = shadowOf(caller).getNextStartedActivity();

        FileReaderActivity reader = Robolectric.buildActivity(FileReaderActivity.class, started).setup().get();
        ViewGroup container = reader.findViewById(R.id.container);
        WebTestSupport.await(() -> container.getChildCount() > 0);
        // The expected text uses the size of the file as it lies under the working directory, so
        // the check holds whatever the file's content is; for a 120-byte file it is the title
        // followed by " (120 bytes)".
        long size = Files.size(Paths.get("stubs/gateway/appweb/docs/notice.txt"));
        assertEquals("门店通知 (" + size + " bytes)", ((TextView) container.getChildAt(0)).getText().toString());
        assertEquals("门店通知", ((TextView) reader.findViewById(R.id.tv_title)).getText().toString());
    }
}
