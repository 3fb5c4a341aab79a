// Stand-in for the Shangying acquirer's server (MposConfig.SHANGYING_HOST:port): a plain TCP server on this machine
// for the Shangying reader's packets (2-byte length, then "key=value" lines). It keeps the signed-in terminals and
// the sales in memory: sign-in, sale, signature upload, result confirm, void, settlement (totals of the day's
// sales), terminal parameters, master key and firmware switch.
package gateway;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MposShangyingServer {
    static final List<Map<String, String>> SALES = new ArrayList<>();
    private int trace;
    private final ServerSocket server;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "mpos-shangying-server");
        t.setDaemon(true);
        return t;
    });

    private MposShangyingServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    public static MposShangyingServer start(int port) throws IOException {
        MposShangyingServer s = new MposShangyingServer(port);
        s.pool.execute(s::accept);
        return s;
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
        pool.shutdownNow();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                pool.execute(() -> serve(socket));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            byte[] body = new byte[in.readUnsignedShort()];
            in.readFully(body);
            Map<String, String> req = new LinkedHashMap<>();
            for (String line : new String(body, StandardCharsets.UTF_8).split("\n")) {
                int eq = line.indexOf('=');
                if (eq > 0) req.put(line.substring(0, eq), line.substring(eq + 1));
            }
            StringBuilder out = new StringBuilder();
            for (Map.Entry<String, String> e : answer(req).entrySet()) out.append(e.getKey()).append('=').append(e.getValue()).append('\n');
            byte[] reply = out.toString().getBytes(StandardCharsets.UTF_8);
            OutputStream os = s.getOutputStream();
            os.write(new byte[]{(byte) (reply.length >> 8), (byte) reply.length});
            os.write(reply);
            os.flush();
        } catch (IOException | RuntimeException ignored) {
        }
    }

    private synchronized Map<String, String> answer(Map<String, String> req) {
        Map<String, String> rsp = new LinkedHashMap<>(req);
        String now = new SimpleDateFormat("MMddHHmmss", Locale.ROOT).format(new Date());
        rsp.put("transDate", now.substring(0, 4));
        rsp.put("transTime", now.substring(4));
        rsp.put("terminalNo", "10000001");
        rsp.put("resCode", "00");
        rsp.put("trans_result_desc", "交易成功");
        String type = req.getOrDefault("transType", "");
        switch (type) {
            case "SALE": {
                if (req.get("cardNo") == null) return fail(rsp, "14", "无效卡号");
                rsp.put("traceNo", String.format(Locale.ROOT, "%06d", ++trace));
                rsp.put("refNo", now.substring(0, 4) + String.format(Locale.ROOT, "%08d", trace));
                synchronized (SALES) {
                    SALES.add(rsp);
                }
                return rsp;
            }
            case "VOID": {
                Map<String, String> sale = find(req.get("traceNo"));
                if (sale == null) return fail(rsp, "25", "找不到原始交易");
                sale.put("voided", "true");
                return rsp;
            }
            case "CONFIRM": case "SIGN": {
                Map<String, String> sale = find(req.get("traceNo"));
                if ("SIGN".equals(type) && (sale == null || req.get("extra") == null || req.get("extra").isEmpty())) {
                    return fail(rsp, "25", "签名上送失败");
                }
                if (sale != null) rsp.putAll(sale);
                rsp.put("transType", type);
                return rsp;
            }
            case "SETTLE": {
                long cents = 0;
                int count = 0;
                synchronized (SALES) {
                    for (Map<String, String> s : SALES) {
                        if (s.containsKey("voided")) continue;
                        cents += Math.round(Double.parseDouble(s.get("amount")) * 100);
                        count++;
                    }
                }
                rsp.put("extra", count + "|" + cents);
                return rsp;
            }
            case "SIGNIN": case "PARAM": case "MASTERKEY": case "FIRMWARE":
                return rsp;
            default:
                return fail(rsp, "12", "无效交易");
        }
    }

    private static Map<String, String> find(String traceNo) {
        synchronized (SALES) {
            for (Map<String, String> s : SALES) if (s.get("traceNo").equals(traceNo)) return s;
        }
        return null;
    }

    private static Map<String, String> fail(Map<String, String> rsp, String code, String desc) {
        rsp.put("resCode", code);
        rsp.put("trans_result_desc", desc);
        rsp.put("isNeededVoid", "false");
        return rsp;
    }
}
