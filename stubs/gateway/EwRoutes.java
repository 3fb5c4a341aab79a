// Stand-in for the EW offline-package server: the config the SDK fetches (get_ew_config on the shop
// gateway) and the package zips and bsdiff patch zips it names, built from the package folders under
// stubs/gateway/ew/<name>/<version>/ (folder set by -Dew.data).
package gateway;

import io.sigpipe.jbsdiff.Diff;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Serves three routes from one package folder. A POST returns a JSON config that names each
 * package at its highest numeric version, with zip and patch URLs built from the request's Host
 * header. Two GETs build zips in memory on each request: one holds a version folder's files, the
 * other a patch between two versions. Entries carry time 0, so the same files give the same zip
 * bytes, and therefore the same hash in the config.
 */
public final class EwRoutes {
    /** The config path: the value of the app's string resource get_ew_config. */
    public static final String CONFIG_PATH = "/ew/getEwConfig";

    private EwRoutes() {
    }

    static void install(ShopGateway g) {
        File root = new File(System.getProperty("ew.data", "stubs/gateway/ew"));
        g.route("POST", CONFIG_PATH, req -> config(root, "http://" + req.header("Host")));
        // /ew/zip/<name>/<version>.zip
        g.route("GET", "/ew/zip/*", req -> {
            String[] part = req.path.substring("/ew/zip/".length()).split("/");
            File dir = new File(new File(root, part[0]), part[1].replace(".zip", ""));
            return dir.isDirectory() ? zip(files(dir)) : notFound();
        });
        // /ew/ppd/<name>/patch/<from>-<to>.zip
        g.route("GET", "/ew/ppd/*", req -> {
            String[] part = req.path.substring("/ew/ppd/".length()).split("/");
            String[] versions = part[2].replace(".zip", "").split("-");
            File from = new File(new File(root, part[0]), versions[0]);
            File to = new File(new File(root, part[0]), versions[1]);
            return from.isDirectory() && to.isDirectory() ? patch(from, to) : notFound();
        });
    }

    /** Each package at its highest version: "public" apart, the others as products. */
    private static ShopGateway.Response config(File root, String base) throws IOException {
        StringBuilder products = new StringBuilder();
        String pub = "null";
        String[] names = root.list();
        Arrays.sort(names == null ? new String[0] : names);
        for (String name : names == null ? new String[0] : names) {
            File[] versions = new File(root, name).listFiles(File::isDirectory);
            if (versions == null || versions.length == 0) continue;
            Arrays.sort(versions, (a, b) -> compareVersions(a.getName(), b.getName()));
            String version = versions[versions.length - 1].getName();
            byte[] zip = zip(files(versions[versions.length - 1])).body;
            String product = "{\"name\":\"" + name + "\",\"version\":\"" + version + "\",\"enable\":1"
                    + ",\"url\":\"" + base + "/ew/zip/" + name + "/" + version + ".zip\""
                    + ",\"ppd\":\"" + base + "/ew/ppd/" + name + "\",\"hash\":\"" + md5(zip).substring(0, 8) + "\"}";
            if (name.equals("public")) {
                pub = product;
            } else {
                products.append(products.length() == 0 ? "" : ",").append(product);
            }
        }
        String data = "{\"ew\":{\"public\":" + pub + ",\"products\":[" + products + "]}}";
        return ShopGateway.Response.json(200, "{\"code\":10000,\"message\":\"ok\",\"data\":" + data + "}");
    }

    /** New files whole, changed files as "<path>.diff", and patch.json listing changes and deletions. */
    private static ShopGateway.Response patch(File from, File to) throws IOException {
        Map<String, byte[]> oldFiles = files(from);
        Map<String, byte[]> entries = new TreeMap<>();
        List<String> changes = new ArrayList<>();
        for (Map.Entry<String, byte[]> file : files(to).entrySet()) {
            byte[] old = oldFiles.get(file.getKey());
            if (old == null) {
                entries.put(file.getKey(), file.getValue());
            } else if (!Arrays.equals(old, file.getValue())) {
                ByteArrayOutputStream diff = new ByteArrayOutputStream();
                try {
                    Diff.diff(old, file.getValue(), diff);
                } catch (Exception e) {
                    throw new IOException(e);
                }
                entries.put(file.getKey() + ".diff", diff.toByteArray());
                changes.add("{\"path\":\"" + file.getKey() + "\",\"md5\":\"" + md5(file.getValue()) + "\",\"patch\":true}");
            }
        }
        for (String path : oldFiles.keySet()) {
            if (!new File(to, path).exists()) {
                changes.add("{\"path\":\"" + path + "\",\"deleted\":true}");
            }
        }
        entries.put("patch.json", ("[" + String.join(",", changes) + "]").getBytes(StandardCharsets.UTF_8));
        return zip(entries);
    }

    private static Map<String, byte[]> files(File dir) throws IOException {
        Map<String, byte[]> files = new TreeMap<>();
        try (var paths = Files.walk(dir.toPath())) {
            for (var path : (Iterable<java.nio.file.Path>) paths::iterator) {
                if (Files.isRegularFile(path)) {
                    files.put(dir.toPath().relativize(path).toString().replace(File.separatorChar, '/'), Files.readAllBytes(path));
                }
            }
        }
        return files;
    }

    private static ShopGateway.Response zip(Map<String, byte[]> entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                ZipEntry zipEntry = new ZipEntry(entry.getKey());
                zipEntry.setTime(0L);
                zip.putNextEntry(zipEntry);
                zip.write(entry.getValue());
                zip.closeEntry();
            }
        }
        return new ShopGateway.Response(200, "application/zip", bytes.toByteArray());
    }

    private static ShopGateway.Response notFound() {
        return ShopGateway.Response.json(404, "{\"code\":404,\"message\":\"no such package\"}");
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
