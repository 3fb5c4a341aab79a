// Stand-in for the card trade server of the mPOS pay SDK (trade-server.example:29100, its KMS on 29110): a TLS
// server on this machine with the self-made certificate in mpos/trade_server.p12 (the app trusts its certificate,
// res/raw/cmpay_allinpay_com). It speaks the SDK's packets: 2-byte length, JSON, 8-byte MAC; and the KMS packets
// (7-byte header). It keeps terminals (master and working keys, trace and batch), the trades, the order notices and
// the cards' accounts (a card it has not seen opens with mpos/members.json's cardOpeningBalance) in memory: sign-in
// (900), EMV parameters (906), sales (901/9011/927/910/916/918/941) debit the card, voids and refunds (902/903/904)
// credit it back, balance inquiries (905), TC uploads (920), last-trade and trade queries (915/917/919/912), order
// notices (926); chip trades get the issuer's authentication data (tag 91); MACs are checked with the terminal's
// MAC key. The HTTP services (MposRoutes) read the same trades.
package gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

public final class MposTradeServer {
    private static final Charset GBK = Charset.forName("GBK");
    private static final byte[] KMS_HEAD = {0, 0, 0, 0, 0, 0x30, 0x30};

    /** A terminal (reader) the server knows, by serial number. */
    static final class Terminal {
        byte[] masterKey, trackKey, pinKey, macKey;
        byte[] kmsChallenge;
        int trace;
        int batch = 1;
        String memberNo;
    }

    /** A card trade as the server recorded it. */
    static final class Trade {
        String posSn, memberNo, orderNo, pan, refNum, date, time, state;
        int type, trace;
        long amountCents;
    }

    static final Map<String, Terminal> TERMINALS = new ConcurrentHashMap<>();
    static final List<Trade> TRADES = new ArrayList<>();
    static final List<JSONObject> NOTICES = new ArrayList<>();
    /** Card balances in cents, by card number. */
    static final Map<String, Long> ACCOUNTS = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private SSLServerSocket server;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "mpos-trade-server");
        t.setDaemon(true);
        return t;
    });

    /** Starts on 127.0.0.1 at the given port (0: any free port). */
    public static MposTradeServer start(int port) throws IOException {
        MposTradeServer s = new MposTradeServer();
        try (InputStream in = new java.io.ByteArrayInputStream(MposRoutes.data("trade_server.p12"))) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, "standin".toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "standin".toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            s.server = (SSLServerSocket) ctx.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        s.pool.execute(s::accept);
        return s;
    }

    /** The address to give the SDK for its trade-server names ("127.0.0.1:port"). */
    public String address() {
        return "127.0.0.1:" + server.getLocalPort();
    }

    /** The order notices (926 with an order) received so far. */
    public List<JSONObject> notices() {
        synchronized (NOTICES) {
            return new ArrayList<>(NOTICES);
        }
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
        int kmsStep = 0;
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                int len;
                try {
                    len = in.readUnsignedShort();
                } catch (IOException eof) {
                    return;
                }
                byte[] body = new byte[len];
                in.readFully(body);
                byte[] reply = body.length >= 7 && Arrays.equals(Arrays.copyOf(body, 7), KMS_HEAD)
                        ? kms(Arrays.copyOfRange(body, 7, body.length), kmsStep++) : trade(body);
                byte[] packet = new byte[reply.length + 2];
                packet[0] = (byte) (reply.length >> 8);
                packet[1] = (byte) reply.length;
                System.arraycopy(reply, 0, packet, 2, reply.length);
                out.write(packet);
                out.flush();
            }
        } catch (IOException | RuntimeException ignored) {
        }
    }

    /** KMS: the first packet authenticates the terminal, the second delivers a new master key. */
    private static byte[] kms(byte[] data, int step) {
        String sn = new String(data, 0, 8, StandardCharsets.US_ASCII);
        byte[] challenge = Arrays.copyOfRange(data, 8, 20);
        byte[] proof = Arrays.copyOf(sha256(sn + hex(challenge)), 16);
        Terminal t = TERMINALS.computeIfAbsent(sn, k -> new Terminal());
        byte[] payload;
        if (step == 0) {
            t.kmsChallenge = challenge;
            payload = proof;
        } else {
            if (t.kmsChallenge == null || !Arrays.equals(t.kmsChallenge, challenge)) return concat(KMS_HEAD, new byte[0]);
            t.masterKey = random(16);
            payload = des(proof, t.masterKey, true);
        }
        return concat(KMS_HEAD, payload);
    }

    private static byte[] trade(byte[] body) {
        byte[] json = body;
        byte[] mac = null;
        if (body.length > 8 && (body[body.length - 1] != '}' || !JSON.isValidObject(new String(body, GBK)))) {
            json = Arrays.copyOf(body, body.length - 8);
            mac = Arrays.copyOfRange(body, body.length - 8, body.length);
        }
        JSONObject req = JSON.parseObject(new String(json, GBK));
        String sn = str(req, "pos_sn");
        Terminal t = sn == null ? null : TERMINALS.get(sn);
        if (t == null && str(req, "psam_no") != null) t = TERMINALS.get(str(req, "psam_no"));
        JSONObject rsp = new JSONObject();
        int type = req.getIntValue("trans_type");
        rsp.put("trans_type", type);
        rsp.put("trace", req.getIntValue("trace"));
        rsp.put("lBatchNo", req.getIntValue("lBatchNo"));
        rsp.put("amount", req.getString("amount"));
        rsp.put("host_ret_code", "9999");
        rsp.put("pos_sn", sn);
        if (type == 900) {
            signIn(req, t, rsp);
        } else if (t == null || t.macKey == null) {
            rsp.put("return_code", "97");
        } else if (mac != null && !Arrays.equals(mac, des(t.macKey, fold(json), true))) {
            rsp.put("return_code", "A0");
        } else {
            business(req, t, rsp, type);
            if (str(req, "EMVData") != null && rsp.get("EMVData") == null) rsp.put("EMVData", "910A" + hex(random(8)) + "3030");
        }
        byte[] out = encode(rsp);
        byte[] replyMac = t != null && t.macKey != null && type != 900 && type != 906 ? des(t.macKey, fold(out), true) : new byte[8];
        return concat(out, replyMac);
    }

    private static void signIn(JSONObject req, Terminal t, JSONObject rsp) {
        JSONObject member = MposRoutes.member(str(req, "member_no"));
        if (t == null || t.masterKey == null) {
            rsp.put("return_code", "A7");
            return;
        }
        if (member == null) {
            rsp.put("return_code", "03");
            return;
        }
        t.memberNo = member.getString("username");
        if (str(req, "psam_no") != null) TERMINALS.put(str(req, "psam_no"), t);
        t.trackKey = random(16);
        t.pinKey = random(16);
        t.macKey = random(16);
        byte[] session = random(16);
        JSONObject emv = MposRoutes.config().getJSONObject("emv");
        rsp.put("return_code", "00");
        rsp.put("merchant_id", member.getString("merchant_id"));
        rsp.put("terminal_id", member.getString("terminal_id"));
        rsp.put("merchant_name", member.getString("merchant_name"));
        rsp.put("trace", t.trace);
        rsp.put("lBatchNo", t.batch);
        rsp.put("magKey", hex(des(t.masterKey, t.trackKey, true)));
        rsp.put("pinKey", hex(des(t.masterKey, t.pinKey, true)));
        rsp.put("macKey", hex(des(t.masterKey, t.macKey, true)));
        rsp.put("sesKeyC", hex(des(t.masterKey, session, true)));
        rsp.put("sesKeyP", hex(session));
        rsp.put("EMVParaVer", emv.getString("paramVersion"));
        rsp.put("EMVKeyVer", emv.getString("keyVersion"));
        rsp.put("reserved", "FF805D0011FF8058006000000");
    }

    private static void business(JSONObject req, Terminal t, JSONObject rsp, int type) {
        String now = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date());
        rsp.put("host_date", now.substring(0, 8));
        rsp.put("host_time", now.substring(8));
        rsp.put("member_no", t.memberNo);
        JSONObject member = MposRoutes.member(t.memberNo);
        if (member != null) {
            rsp.put("merchant_id", member.getString("merchant_id"));
            rsp.put("terminal_id", member.getString("terminal_id"));
            rsp.put("merchant_name", member.getString("merchant_name"));
        }
        t.trace = Math.max(t.trace, req.getIntValue("trace"));
        switch (type) {
            case 906: {
                JSONObject emv = MposRoutes.config().getJSONObject("emv");
                rsp.put("return_code", "00");
                rsp.put("EMVParaVer", emv.getString("paramVersion"));
                rsp.put("EMVKeyVer", emv.getString("keyVersion"));
                rsp.put("EMVData", hex(("EMV" + emv.getString("paramVersion") + "/" + emv.getString("keyVersion")).getBytes(StandardCharsets.US_ASCII)));
                return;
            }
            case 902: case 903: case 904: {
                Trade old = find(t, str(req, "old_trace") == null ? req.getIntValue("trace") : req.getIntValue("old_trace"));
                if (old == null || !"00".equals(old.state)) {
                    rsp.put("return_code", "25");
                    return;
                }
                old.state = type == 903 ? "20" : "10";
                post(old.pan, old.amountCents);
                rsp.put("return_code", "00");
                rsp.put("retriRefNum", old.refNum);
                return;
            }
            case 905: {
                String pan = pan(req, t);
                rsp.put("return_code", pan == null ? "14" : "00");
                if (pan != null) {
                    rsp.put("pan", pan);
                    rsp.put("addi_amount", "C" + String.format(Locale.ROOT, "%012d", post(pan, 0)));
                }
                return;
            }
            case 920: case 926:
                if (req.containsKey("mall_order_json")) {
                    synchronized (NOTICES) {
                        NOTICES.add(req);
                    }
                }
                rsp.put("return_code", "00");
                rsp.put("host_ret_code", "0000");
                return;
            case 912: case 915: case 917: case 919: {
                Trade old = find(t, req.getIntValue("old_trace"));
                rsp.put("return_code", old == null ? "25" : "00");
                if (old != null) {
                    rsp.put("retriRefNum", old.refNum);
                    rsp.put("amount", String.format(Locale.ROOT, "%012d", old.amountCents));
                    rsp.put("pan", old.pan);
                    rsp.put("old_trans_type", old.type);
                }
                return;
            }
            default:
                sale(req, t, rsp, type, now);
        }
    }

    private static void sale(JSONObject req, Terminal t, JSONObject rsp, int type, String now) {
        String amount = req.getString("amount");
        if (amount == null || !amount.matches("\\d{12}") || Long.parseLong(amount) == 0) {
            rsp.put("return_code", "13");
            return;
        }
        String pan = pan(req, t);
        if (pan == null) {
            rsp.put("return_code", "14");
            return;
        }
        if (post(pan, 0) < Long.parseLong(amount)) {
            rsp.put("return_code", "51");
            return;
        }
        post(pan, -Long.parseLong(amount));
        Trade trade = new Trade();
        trade.posSn = str(req, "pos_sn");
        trade.memberNo = t.memberNo;
        trade.orderNo = str(req, "order_number") != null ? str(req, "order_number") : str(req, "order_num");
        trade.pan = pan;
        trade.amountCents = Long.parseLong(amount);
        trade.trace = req.getIntValue("trace");
        trade.type = type;
        trade.date = now.substring(0, 8);
        trade.time = now.substring(8);
        trade.refNum = now.substring(2, 8) + String.format(Locale.ROOT, "%06d", trade.trace);
        trade.state = "00";
        synchronized (TRADES) {
            TRADES.add(trade);
        }
        rsp.put("return_code", "00");
        rsp.put("retriRefNum", trade.refNum);
        rsp.put("pan", pan);
        rsp.put("auth_code", String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000)));
        rsp.put("trans_name", "消费");
    }

    /** The card number, from the request's PAN or its (encrypted) track 2. */
    private static String pan(JSONObject req, Terminal t) {
        String pan = str(req, "pan");
        String track2 = str(req, "track2");
        if (pan == null && track2 != null && !track2.contains("=")) {
            String plain = new String(des(t.trackKey, unhex(track2), false), StandardCharsets.US_ASCII).trim();
            pan = plain.substring(0, plain.indexOf('='));
        } else if (pan == null && track2 != null) {
            pan = track2.substring(0, track2.indexOf('='));
        }
        return pan;
    }

    /** Books the amount (cents, negative for a debit) to the card's account; answers the new balance. */
    private static long post(String pan, long cents) {
        return ACCOUNTS.merge(pan, MposRoutes.config().getLongValue("cardOpeningBalance") + cents, (b, x) -> b + cents);
    }

    private static Trade find(Terminal t, int trace) {
        synchronized (TRADES) {
            for (int i = TRADES.size() - 1; i >= 0; i--) {
                Trade x = TRADES.get(i);
                if (x.trace == trace && t.memberNo != null && t.memberNo.equals(x.memberNo)) return x;
            }
        }
        return null;
    }

    /** The SDK reads merchant and holder names as UTF-8 and the other texts as GBK, all from ISO-8859-1 JSON. */
    private static byte[] encode(JSONObject rsp) {
        JSONObject wire = new JSONObject();
        for (Map.Entry<String, Object> e : rsp.entrySet()) {
            Object v = e.getValue();
            if (v instanceof String) {
                Charset cs = e.getKey().equals("merchant_name") || e.getKey().equals("holder_name") || e.getKey().equals("reserved")
                        ? StandardCharsets.UTF_8 : GBK;
                v = new String(((String) v).getBytes(cs), StandardCharsets.ISO_8859_1);
            }
            wire.put(e.getKey(), v);
        }
        return JSON.toJSONString(wire).getBytes(StandardCharsets.ISO_8859_1);
    }

    /** Field by name, as the SDK's serializer may spell it (case and underscores aside). */
    static String str(JSONObject o, String name) {
        String want = name.replace("_", "").toLowerCase(Locale.ROOT);
        for (Map.Entry<String, Object> e : o.entrySet()) {
            if (e.getKey().replace("_", "").toLowerCase(Locale.ROOT).equals(want) && e.getValue() != null) return String.valueOf(e.getValue());
        }
        return null;
    }

    static byte[] fold(byte[] data) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(data);
            byte[] r = new byte[8];
            for (int i = 0; i < 8; i++) r[i] = (byte) (d[i] ^ d[i + 8]);
            return r;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] des(byte[] key, byte[] data, boolean encrypt) {
        try {
            byte[] k = concat(key, Arrays.copyOf(key, 8));
            Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
            c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DESede"));
            return c.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] sha256(String s) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] random(int n) {
        byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        return b;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x));
        return sb.toString();
    }

    static byte[] unhex(String s) {
        byte[] r = new byte[s.length() / 2];
        for (int i = 0; i < r.length; i++) r[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return r;
    }
}
