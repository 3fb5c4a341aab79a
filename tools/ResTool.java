/*
 * Prepares Android resources so the project can be built with plain compilers and tested with
 * Robolectric. main runs every step in order. It unpacks each AAR (unpackAar, unjar) and rewrites
 * the AAR XML for aapt v1 (normalise and its helpers). It copies the app's res, exchanging attr
 * and anim pins when attrs sit at type 0x04 (copyAppRes), and builds an apk of missing android
 * names (frameworkExtra). After aapt runs, it exchanges the type ids back in the binary apk
 * (swapApk and the swap helpers) and in the app's R, then writes subclassing R files and test
 * properties. main must set base and target before any helper reads them.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Build step run by Maven (exec-maven-plugin) before both compilers.
 *
 * 1. AARs (target/aars, target/test-aars): their classes.jar and libs/*.jar go into target/classes
 *    (test AARs into target/test-classes); their res/ is copied, normalised for Debian's aapt (v1).
 * 2. aapt compiles src/main/res + src/test/res + the AARs' res + src/main/assets against framework-res.apk into
 *    the app's R (package of the manifest) and the resource apk that Robolectric reads.
 * 3. Every other R package (the AARs' and the code's) gets a small R whose nested classes extend the
 *    app's, so ids stay constants. Packages that hold a static R.java of their own keep it.
 * 4. Robolectric's test_config.properties and robolectric-deps.properties are written.
 *
 * Usage: java tools/ResTool.java BASEDIR ANDROID_ALL_JAR
 */
public class ResTool {
    /**
     * The absolute project directory and its target directory. main sets both at its start, and
     * frameworkExtra reads target to place its output.
     */
    static Path base, target;
    /**
     * The manifest's package, so it is also where aapt writes the real R. Every generated R
     * extends the nested classes of this one.
     */
    static final String APP_PACKAGE = "cn.dortemex.easygo";
    /**
     * The framework apk that both aapt runs take with -I, and that frameworkExtra dumps to learn
     * which android names already exist.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Finds the first package declaration of a Java or Kotlin source. MULTILINE lets ^ match after
     * leading comments or blank lines. A file without a package declaration is treated as the
     * empty package.
     */
    static final Pattern PKG = Pattern.compile("^\\s*package\\s+([\\w.]+)", Pattern.MULTILINE);

    /**
     * Expects exactly two arguments: the project directory and the android-all jar. With fewer,
     * the code fails with ArrayIndexOutOfBoundsException before anything is deleted or written.
     */
    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        String androidAll = args[1];
        // A TreeSet keeps the R packages sorted and free of duplicates, so the generated R files
        // come out the same on every run.
        Set<String> rPackages = new TreeSet<>();
        List<Path> resDirs = new ArrayList<>();
        Path aarRes = target.resolve("aar-res");
        // Clears res unpacked by a previous run, so AARs that were dropped leave no resources
        // behind.
        deleteTree(aarRes);
        // Main AARs add classes, res and their manifest package. Test AARs only add classes to
        // test-classes; their res and package are ignored.
        for (String[] kind : new String[][] {{"aars", "classes"}, {"test-aars", "test-classes"}}) {
            Path dir = target.resolve(kind[0]);
            if (!Files.isDirectory(dir)) continue;
            List<Path> aars;
            try (Stream<Path> s = Files.list(dir)) {
                // Sorting fixes the order in which AARs are unpacked. That order decides which
                // jar's class file wins when two contain the same name, and the order of the -S
                // arguments.
                aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
            }
            for (Path aar : aars) {
                // Each AAR gets its own directory named after the file, for example
                // target/aars/foo.aar unpacks to aar-res/foo.
                String pkg = unpackAar(aar, target.resolve(kind[1]), aarRes.resolve(aar.getFileName().toString().replace(".aar", "")));
                if (kind[0].equals("aars")) {
                    // pkg is null when the AAR has no manifest, or its manifest has no package
                    // attribute.
                    if (pkg != null) rPackages.add(pkg);
                    Path res = aarRes.resolve(aar.getFileName().toString().replace(".aar", "")).resolve("res");
                    if (Files.isDirectory(res)) resDirs.add(res);
                }
            }
        }
        // Runs only after every main AAR is unpacked, because macro definitions from any AAR may
        // be referenced by another.
        normalise(aarRes);
        // layouts of the examples (src/test/java, run on demand) go in with the app's
        if (Files.isDirectory(base.resolve("src/test/res"))) resDirs.add(0, base.resolve("src/test/res"));
        // The generated R tree is recreated from scratch, so R files of packages no longer
        // referenced do not survive.
        Path gen = target.resolve("generated-sources/r");
        deleteTree(gen);
        Files.createDirectories(gen);
        // The compiled resource apk written by -F. test_config.properties later points Robolectric
        // at this file.
        Path apk = target.resolve("resources.ap_");
        Path appRes = target.resolve("app-res");
        // swap records whether pins were exchanged. If so, both the apk and the app's R must be
        // exchanged back after aapt.
        boolean swap = copyAppRes(base.resolve("src/main/res"), appRes);
        // -m makes aapt write R under package directories of gen. --auto-add-overlay lets the
        // later -S directories add new resources, not only override existing ones.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-S", appRes.toString()));
        for (Path r : resDirs) {
            cmd.add("-S");
            cmd.add(r.toString());
        }
        List<Path> allRes = new ArrayList<>(resDirs);
        allRes.add(appRes);
        // Scans every res directory, including the copied app res, for android: names that
        // framework-res does not define.
        Path extra = frameworkExtra(allRes);
        cmd.addAll(List.of("-I", FRAMEWORK, "-I", extra.toString(), "-J", gen.toString(), "-F", apk.toString()));
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            cmd.add("-A");
            cmd.add(base.resolve("src/main/assets").toString());
        }
        // Merged output is read to the end before waitFor, so aapt cannot stall on a full pipe.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String log = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int rc = p.waitFor();
        // aapt warns about the framework extras at length; its errors are what matter
        for (String line : log.split("\n")) if (rc != 0 || line.contains("rror")) System.err.println(line);
        // On a non-zero exit, the whole log has already been printed above.
        if (rc != 0) throw new IllegalStateException("aapt failed");

        // Because of -m, aapt writes the app's R at gen/<package path>/R.java.
        Path appR = gen.resolve(APP_PACKAGE.replace('.', '/')).resolve("R.java");
        String r = Files.readString(appR);
        if (swap) {
            swapApk(apk);
            // Only app ids whose type digit is 1 or 4 match. For example, 0x7f010002 becomes
            // 0x7f040002 and 0x7f04000a becomes 0x7f01000a. This keeps R consistent with the
            // exchanged apk.
            Matcher sm = Pattern.compile("0x7f0([14])([0-9a-f]{4})").matcher(r);
            StringBuilder sb = new StringBuilder();
            while (sm.find()) sm.appendReplacement(sb, "0x7f0" + (sm.group(1).equals("1") ? "4" : "1") + sm.group(2));
            sm.appendTail(sb);
            r = sb.toString();
        }
        // Nested classes lose final so the generated R classes can extend them. Their int fields
        // stay static final, so ids stay compile-time constants through inheritance.
        r = r.replace("public static final class", "public static class");
        Files.writeString(appR, r);
        // Collects the nested class names of the app's R in source order, for example attr, id,
        // layout, string.
        List<String> types = new ArrayList<>();
        Matcher m = Pattern.compile("public static class (\\w+)").matcher(r);
        while (m.find()) types.add(m.group(1));

        // packages of the code: each package in the compiled sources uses its own R without import,
        // and imports name others.
        Set<String> ownStaticR = new HashSet<>();
        // Both the selected sources and the stubs are scanned; a directory that does not exist is
        // skipped.
        for (String root : new String[] {"target/selected-src", "stubs"}) {
            Path dir = base.resolve(root);
            if (!Files.isDirectory(dir)) continue;
            List<Path> files;
            try (Stream<Path> s = Files.walk(dir)) {
                files = s.filter(f -> f.toString().endsWith(".java") || f.toString().endsWith(".kt")).collect(Collectors.toList());
            }
            // Matches imports such as some.pkg.R, with or without a semicolon so Kotlin imports
            // count, and captures some.pkg.
            Pattern imp = Pattern.compile("import\\s+([\\w.]+)\\.R\\s*;?\\s*$", Pattern.MULTILINE);
            // Matches qualified uses such as a.b.R.string.x, where every segment starts lowercase.
            // It captures "a.b." and the trailing dot is cut below.
            Pattern qual = Pattern.compile("\\b((?:[a-z]\\w*\\.)+)R\\.(?:id|layout|string|color|drawable|dimen|style|styleable|attr|anim|mipmap|raw|array|xml|integer|bool|font|menu|animator|interpolator|plurals|transition)\\b");
            for (Path f : files) {
                String src = Files.readString(f);
                Matcher pm = PKG.matcher(src);
                String pkg = pm.find() ? pm.group(1) : "";
                // A file named R.java marks its package as having its own R. That R is not
                // generated over, and the file's imports are not scanned.
                if (f.getFileName().toString().equals("R.java")) {
                    ownStaticR.add(pkg);
                    continue;
                }
                // The file's own package is added because its code can use R without an import.
                if (!pkg.isEmpty()) rPackages.add(pkg);
                Matcher im = imp.matcher(src);
                while (im.find()) rPackages.add(im.group(1));
                Matcher qm = qual.matcher(src);
                while (qm.find()) {
                    String q = qm.group(1);
                    q = q.substring(0, q.length() - 1);
                    // Any qualifier starting with android is skipped here. That covers the
                    // framework's android.R and also names beginning with androidx.
                    if (!q.startsWith("android")) rPackages.add(q);
                }
            }
        }
        // The app's R comes from aapt, packages with their own R.java keep it, and android.R comes
        // from android-all.
        rPackages.remove(APP_PACKAGE);
        rPackages.removeAll(ownStaticR);
        rPackages.remove("android");
        for (String pkg : rPackages) {
            StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
            // Writes one line per type, for example a nested string class extending the app's
            // R.string. As a result, pkg.R.string.x resolves to the app's constant.
            for (String t : types) sb.append("    public static final class ").append(t).append(" extends ").append(APP_PACKAGE).append(".R.").append(t).append(" {}\n");
            sb.append("}\n");
            Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, sb.toString());
        }

        // Placed under test-classes so the file sits on the test classpath at com/android/tools.
        // It names the manifest, the resource apk and the package for the resources.
        Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + apk + "\n" + "android_custom_package=" + APP_PACKAGE + "\n");
        // Maps the android-all artifact to the local jar. Colons are escaped for the properties
        // format. Backslashes become slashes because a properties file would read them as escapes.
        Files.writeString(target.resolve("test-classes/robolectric-deps.properties"),
                "org.robolectric\\:android-all\\:15-robolectric-14663667-2=" + androidAll.replace("\\", "/") + "\n");
    }

    /**
     * framework-res.apk is API 29: the resources of later APIs that the res refers to are given to aapt in a small
     * extra apk of package android, at the ids that android-all's android.R holds.
     */
    static Path frameworkExtra(List<Path> resDirs) throws Exception {
        // Dump output yields names in type/name form, for example attr/textColor, for every
        // resource that framework-res already has.
        Set<String> known = new HashSet<>();
        Process dump = new ProcessBuilder("aapt", "dump", "resources", FRAMEWORK).redirectErrorStream(true).start();
        Matcher sm = Pattern.compile("spec resource 0x\\w+ android:(\\w+/[\\w.]+):").matcher(new String(dump.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        while (sm.find()) known.add(sm.group(1));
        dump.waitFor();
        Set<String> wanted = new TreeSet<>();
        // Matches @android:type/name and ?android:name. A reference without a type means an
        // attribute, so ?android:colorAccent becomes attr/colorAccent.
        Pattern ref = Pattern.compile("[@?]android:(?:(\\w+)/)?([\\w.]+)");
        // Also collects android attributes used on XML elements (android:foo=) or named by style
        // items (name="android:foo").
        Pattern attrName = Pattern.compile("(?:\\sandroid:(\\w+)\\s*=|name=\"android:(\\w+)\")");
        for (Path dir : resDirs) {
            if (!Files.isDirectory(dir)) continue;
            List<Path> xmls;
            try (Stream<Path> s = Files.walk(dir)) {
                xmls = s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList());
            }
            for (Path f : xmls) {
                String text = Files.readString(f);
                Matcher m = ref.matcher(text);
                while (m.find()) wanted.add((m.group(1) == null ? "attr" : m.group(1)) + "/" + m.group(2));
                m = attrName.matcher(text);
                while (m.find()) wanted.add("attr/" + (m.group(1) != null ? m.group(1) : m.group(2)));
            }
        }
        // What remains are the android names aapt could not resolve against framework-res alone.
        wanted.removeAll(known);
        StringBuilder defs = new StringBuilder(), pub = new StringBuilder();
        for (String w : wanted) {
            String type = w.substring(0, w.indexOf('/')), name = w.substring(w.indexOf('/') + 1);
            int id;
            try {
                // Reads the id from android.R, so android-all must be loadable by this JVM. Dots
                // become underscores as in R field names: style/Theme.Material looks up
                // Theme_Material.
                id = Class.forName("android.R$" + type).getField(name.replace('.', '_')).getInt(null);
            } catch (ReflectiveOperationException e) {
                // A name android.R lacks is left out of the extra apk. If the res still uses it,
                // aapt reports it later.
                System.err.println("ResTool: android:" + w + " is unknown to android-all");
                continue;
            }
            // The definitions are placeholders: only the name and type have to exist. The id comes
            // from the public entry written below.
            switch (type) {
                case "attr": defs.append("<attr name=\"").append(name).append("\" format=\"reference|color|dimension|float|integer|boolean|string|fraction\"/>\n"); break;
                case "color": defs.append("<color name=\"").append(name).append("\">#ff000000</color>\n"); break;
                case "dimen": defs.append("<dimen name=\"").append(name).append("\">0dp</dimen>\n"); break;
                case "style": defs.append("<style name=\"").append(name).append("\"/>\n"); break;
                default: defs.append("<item type=\"").append(type).append("\" name=\"").append(name).append("\">@null</item>\n");
            }
            // Pins each name to android.R's id, zero-padded to eight hex digits, for example
            // 0x0101062a.
            pub.append(String.format("<public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, name, id));
        }
        Path dir = target.resolve("framework-extra");
        deleteTree(dir);
        Files.createDirectories(dir.resolve("res/values"));
        // The package is android, so android:... references in the app's res resolve into this
        // apk.
        Files.writeString(dir.resolve("AndroidManifest.xml"), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        Files.writeString(dir.resolve("res/values/values.xml"), "<resources>\n" + defs + pub + "</resources>\n");
        Path apk = dir.resolve("framework-extra.apk");
        Process p = new ProcessBuilder("aapt", "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-I", FRAMEWORK, "-F", apk.toString()).redirectErrorStream(true).start();
        String log = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Unlike the main aapt run, this log is shown only when aapt fails.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed on the framework extras:\n" + log);
        return apk;
    }

    // ---- attr at type 0x04 ----
    // The static R files of the first commit hold attrs at 0x7f04xxxx and anims at 0x7f01xxxx; aapt v1 insists that
    // attr is type 0x01. Pins are given to aapt with the two type ids exchanged (both names have four letters), and
    // the compiled resources and the app's R get them exchanged back.

    static final Pattern PUBLIC_ID = Pattern.compile("(<public\\s+type=\"(attr|anim)\"[^>]*id=\"0x7f0)([14])([0-9a-fA-F]{4}\")");

    /** Copies src/main/res, with attr/anim pins exchanged only if attrs are pinned at type 0x04; answers whether they are. */
    static boolean copyAppRes(Path from, Path to) throws IOException {
        // Removes any earlier copy. Without src/main/res an empty directory is still made, so the
        // -S argument names an existing directory.
        deleteTree(to);
        boolean swap = false;
        if (!Files.isDirectory(from)) {
            Files.createDirectories(to);
            return false;
        }
        List<Path> files;
        try (Stream<Path> s = Files.walk(from)) {
            files = s.filter(Files::isRegularFile).collect(Collectors.toList());
        }
        for (Path f : files) {
            // Only XML files in values* directories can carry public pins.
            if (!f.getParent().getFileName().toString().startsWith("values") || !f.toString().endsWith(".xml")) continue;
            Matcher m = PUBLIC_ID.matcher(Files.readString(f));
            while (m.find()) if (m.group(2).equals("attr") && m.group(3).equals("4")) swap = true;
        }
        for (Path f : files) {
            // Converting the relative path to a string keeps the same subtree layout under the
            // copy.
            Path out = to.resolve(from.relativize(f).toString());
            Files.createDirectories(out.getParent());
            if (swap && f.getParent().getFileName().toString().startsWith("values") && f.toString().endsWith(".xml")) {
                String text = Files.readString(f);
                Matcher m = PUBLIC_ID.matcher(text);
                StringBuilder sb = new StringBuilder();
                while (m.find()) {
                    // Exchanges the type digit of every attr or anim pin. An attr at 0x7f040003 is
                    // pinned at 0x7f010003, and an anim at 0x7f010005 at 0x7f040005.
                    // quoteReplacement keeps the text literal.
                    m.appendReplacement(sb, Matcher.quoteReplacement(m.group(1) + (m.group(3).equals("1") ? "4" : "1") + m.group(4)));
                }
                m.appendTail(sb);
                Files.writeString(out, sb.toString());
            } else {
                Files.copy(f, out);
            }
        }
        return swap;
    }

    /**
     * Touches only ids whose top byte is 0x7f, exchanging type byte 1 with 4 and keeping all other
     * bits. For example, 0x7f010002 becomes 0x7f040002, while 0x01010000 is returned unchanged.
     */
    static int swapId(int v) {
        if ((v >>> 24) != 0x7f) return v;
        int t = (v >>> 16) & 0xff;
        if (t == 1) return (v & 0xff00ffff) | 0x00040000;
        if (t == 4) return (v & 0xff00ffff) | 0x00010000;
        return v;
    }

    /** A Res_value at off: references and attribute references get the exchanged type. */
    static void swapValue(java.nio.ByteBuffer b, int off) {
        // Byte 3 holds the value's data type and its 32-bit data follows at off + 4. Only the four
        // listed types are rewritten; any other value is left as is.
        int type = b.get(off + 3) & 0xff;
        if (type == 1 || type == 2 || type == 7 || type == 8) b.putInt(off + 4, swapId(b.getInt(off + 4)));
    }

    /**
     * Rewrites every entry into a temporary zip and then replaces the apk. Each entry keeps its
     * compression method. Stored entries need size, compressed size and CRC set before
     * putNextEntry, so they are computed here.
     */
    static void swapApk(Path apk) throws IOException {
        Path tmp = apk.resolveSibling(apk.getFileName() + ".tmp");
        try (ZipFile in = new ZipFile(apk.toFile()); ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(tmp))) {
            for (ZipEntry e : Collections.list(in.entries())) {
                byte[] data = in.getInputStream(e).readAllBytes();
                java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(data).order(java.nio.ByteOrder.LITTLE_ENDIAN);
                // Only resources.arsc and XML entries whose first short reads 0x0003 are patched
                // in place. Text XML and every other entry are copied byte for byte.
                if (e.getName().equals("resources.arsc")) swapTable(b);
                else if (e.getName().endsWith(".xml") && data.length > 8 && b.getShort(0) == 0x0003) swapXml(b);
                ZipEntry n = new ZipEntry(e.getName());
                n.setMethod(e.getMethod());
                if (e.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    n.setSize(data.length);
                    n.setCompressedSize(data.length);
                    n.setCrc(crc.getValue());
                }
                out.putNextEntry(n);
                out.write(data);
                out.closeEntry();
            }
        }
        // Runs after both zips are closed by the try block, so the finished file replaces the apk.
        Files.move(tmp, apk, StandardCopyOption.REPLACE_EXISTING);
    }

    static void swapXml(java.nio.ByteBuffer b) {
        // The document header's size sits at byte 2 and the total size at byte 4. Each later chunk
        // is read as type, header size and size, and the walk advances by that size.
        int pos = b.getShort(2) & 0xffff, end = b.getInt(4);
        while (pos < end) {
            int type = b.getShort(pos) & 0xffff, header = b.getShort(pos + 2) & 0xffff, size = b.getInt(pos + 4);
            // This chunk's body is a list of 4-byte resource ids, and each one is exchanged.
            if (type == 0x0180) {
                for (int i = pos + header; i < pos + size; i += 4) b.putInt(i, swapId(b.getInt(i)));
            } else if (type == 0x0102) {
                int ext = pos + header;
                // This chunk's extension gives the attribute start, attribute size and count at
                // offsets 8, 10 and 12. Each attribute's typed value lies 12 bytes into the
                // attribute, after three 4-byte fields.
                int start = b.getShort(ext + 8) & 0xffff, attrSize = b.getShort(ext + 10) & 0xffff, count = b.getShort(ext + 12) & 0xffff;
                for (int i = 0; i < count; i++) swapValue(b, ext + start + i * attrSize + 12);
            } else if (type == 0x0104) {
                // This chunk holds a single typed value, 4 bytes past its header.
                swapValue(b, pos + header + 4);
            }
            pos += size;
        }
    }

    static void swapTable(java.nio.ByteBuffer b) {
        // Walks the top-level chunks after the table header; only package chunks are patched.
        int pos = b.getShort(2) & 0xffff, end = b.getInt(4);
        while (pos < end) {
            int type = b.getShort(pos) & 0xffff, size = b.getInt(pos + 4);
            if (type == 0x0200) swapPackage(b, pos, size);
            pos += size;
        }
    }

    static void swapPackage(java.nio.ByteBuffer b, int pkg, int pkgSize) {
        // The int after the chunk header is the package id; only package 0x7f is changed.
        if (b.getInt(pkg + 8) != 0x7f) return;
        // The type string pool's offset follows the 4-byte id and a 256-byte name field.
        int typeStrings = pkg + b.getInt(pkg + 8 + 4 + 256);
        // exchange the names at indices 0 (attr) and 3 (anim) of the type string pool: four letters each
        int count = b.getInt(typeStrings + 8);
        boolean utf8 = (b.getInt(typeStrings + 16) & 0x100) != 0;
        int stringsStart = typeStrings + b.getInt(typeStrings + 20);
        int headerSize = b.getShort(typeStrings + 2) & 0xffff;
        if (count < 4) throw new IllegalStateException("type pool too small for the attr/anim exchange");
        // The offset array starts right after the pool header, so entries 0 and 3 are read at
        // headerSize and headerSize + 12.
        int a = stringsStart + b.getInt(typeStrings + headerSize), c = stringsStart + b.getInt(typeStrings + headerSize + 12);
        // A UTF-8 string starts with two length bytes and a UTF-16 string with one 2-byte length.
        // Four letters therefore span 6 or 10 bytes, and exchanging that many bytes exchanges the
        // whole names.
        int len = utf8 ? 2 + 4 : 2 + 8;
        String first = utf8 ? new String(new byte[] {b.get(a + 2), b.get(a + 3), b.get(a + 4), b.get(a + 5)}, StandardCharsets.US_ASCII) : "";
        String fourth = utf8 ? new String(new byte[] {b.get(c + 2), b.get(c + 3), b.get(c + 4), b.get(c + 5)}, StandardCharsets.US_ASCII) : "";
        // The attr/anim check runs only for UTF-8 pools, where the four letters can be read
        // directly.
        if (utf8 && !(first.equals("attr") && fourth.equals("anim")))
            throw new IllegalStateException("attrs pinned at 0x7f04 need anims pinned at 0x7f01 (types 1 and 4 are " + first + ", " + fourth + ")");
        for (int i = 0; i < len; i++) {
            byte t = b.get(a + i);
            b.put(a + i, b.get(c + i));
            b.put(c + i, t);
        }
        // Walks the chunks inside the package, starting after the package header.
        int pos = pkg + (b.getShort(pkg + 2) & 0xffff);
        while (pos < pkg + pkgSize) {
            int type = b.getShort(pos) & 0xffff, header = b.getShort(pos + 2) & 0xffff, size = b.getInt(pos + 4);
            if (type == 0x0202 || type == 0x0201) {
                // Both chunk kinds keep their type id at byte 8. Exchanging 1 and 4 there matches
                // the exchanged names in the pool.
                int id = b.get(pos + 8) & 0xff;
                if (id == 1) b.put(pos + 8, (byte) 4);
                else if (id == 4) b.put(pos + 8, (byte) 1);
            }
            if (type == 0x0201) {
                // The entry count is at 12 and the entries' start offset at 16. The offset table
                // follows the header, and -1 marks a missing entry.
                int entries = b.getInt(pos + 12), entriesStart = pos + b.getInt(pos + 16);
                for (int i = 0; i < entries; i++) {
                    int off = b.getInt(pos + header + i * 4);
                    if (off == -1) continue;
                    int e = entriesStart + off;
                    int entrySize = b.getShort(e) & 0xffff, flags = b.getShort(e + 2) & 0xffff;
                    // An entry with flag bit 1 holds a parent id at 8, a count at 12, then that
                    // many 12-byte pairs of name id and value. Every other entry has one value
                    // right after its header.
                    if ((flags & 1) != 0) {
                        b.putInt(e + 8, swapId(b.getInt(e + 8)));
                        int n = b.getInt(e + 12);
                        for (int k = 0; k < n; k++) {
                            int m = e + entrySize + k * 12;
                            b.putInt(m, swapId(b.getInt(m)));
                            swapValue(b, m + 4);
                        }
                    } else {
                        swapValue(b, e + entrySize);
                    }
                }
            }
            pos += size;
        }
    }

    /** Unpacks an AAR's jars into classesDir and its res/ into resDir; answers the manifest's package. */
    static String unpackAar(Path aar, Path classesDir, Path resDir) throws IOException {
        // Stays null unless a manifest with a package attribute is found.
        String pkg = null;
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                // Both classes.jar and jars under libs/ are read as nested zips and unpacked into
                // the same classes directory.
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (ZipInputStream in = new ZipInputStream(zip.getInputStream(e))) {
                        unjar(in, classesDir);
                    }
                } else if (n.startsWith("res/")) {
                    Path out = resDir.resolve(n);
                    Files.createDirectories(out.getParent());
                    try (InputStream in = zip.getInputStream(e)) {
                        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                    }
                } else if (n.equals("AndroidManifest.xml")) {
                    String man = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
                    // AAR manifests are read as text, and the first package attribute is taken.
                    Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(man);
                    if (m.find()) pkg = m.group(1);
                }
            }
        }
        return pkg;
    }

    static void unjar(ZipInputStream in, Path dir) throws IOException {
        ZipEntry e;
        while ((e = in.getNextEntry()) != null) {
            String n = e.getName();
            // classes, and the Kotlin module files that let kotlinc find top-level functions (e.g. core-ktx's)
            boolean kotlinModule = n.startsWith("META-INF/") && n.endsWith(".kotlin_module");
            // Keeps only class files and META-INF Kotlin module files. module-info.class and every
            // other META-INF entry are skipped, including classes under META-INF.
            if (e.isDirectory() || !(kotlinModule || n.endsWith(".class")) || n.endsWith("module-info.class")
                    || (n.startsWith("META-INF/") && !kotlinModule)) continue;
            Path out = dir.resolve(n);
            Files.createDirectories(out.getParent());
            // Overwrites existing files, so when two jars hold the same class, the one unpacked
            // last wins.
            Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    // ---- normalising AAR res for aapt v1 ----

    static final String AAPT_NS = "http://schemas.android.com/aapt";
    /**
     * A counter shared across every file of the run, giving each extracted inline resource a
     * unique suffix.
     */
    static int extracted;

    static void normalise(Path root) throws Exception {
        if (!Files.isDirectory(root)) return;
        List<Path> xmls;
        try (Stream<Path> s = Files.walk(root)) {
            // Only files directly inside a subdirectory of a res directory are taken, such as
            // res/layout/a.xml.
            xmls = s.filter(f -> f.toString().endsWith(".xml") && f.getParent().getParent().getFileName().toString().equals("res"))
                    .collect(Collectors.toList());
        }
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        // Macros from all AARs share one map; a later definition with the same name replaces an
        // earlier one.
        Map<String, String> macros = new HashMap<>();
        for (Path f : xmls) {
            if (!f.getParent().getFileName().toString().startsWith("values")) continue;
            String text = Files.readString(f);
            // A quick text check saves parsing values files that define no macros.
            if (!text.contains("<macro")) continue;
            Document doc = dbf.newDocumentBuilder().parse(f.toFile());
            for (Element e : children(doc.getDocumentElement())) {
                if (e.getTagName().equals("macro")) macros.put("@macro/" + e.getAttribute("name"), e.getTextContent().trim());
            }
        }
        for (Path f : xmls) {
            String text = Files.readString(f);
            if (!text.contains("@macro/")) continue;
            Matcher m = Pattern.compile("@macro/\\w+").matcher(text);
            StringBuilder sb = new StringBuilder();
            while (m.find()) {
                String v = m.group();
                while (v.startsWith("@macro/")) v = macros.get(v);
                m.appendReplacement(sb, Matcher.quoteReplacement(v));
            }
            m.appendTail(sb);
            // Written back before the third pass, which parses the files again from disk.
            Files.writeString(f, sb.toString());
        }
        // Values files and all other resource XML take different rewrites. A file is rewritten
        // only when something changed.
        for (Path f : xmls) {
            String dirName = f.getParent().getFileName().toString();
            Document doc = dbf.newDocumentBuilder().parse(f.toFile());
            boolean changed;
            if (dirName.startsWith("values")) changed = normaliseValues(doc);
            else changed = normaliseFile(doc, f);
            if (changed) write(doc, f);
        }
    }

    static boolean normaliseValues(Document doc) {
        boolean changed = false;
        Element root = doc.getDocumentElement();
        // children returns a snapshot, so elements can be replaced or removed while looping.
        for (Element e : children(root)) {
            switch (e.getTagName()) {
                case "id": {
                    // An id declaration is turned into item type="id", keeping its name.
                    Element item = doc.createElement("item");
                    item.setAttribute("type", "id");
                    item.setAttribute("name", e.getAttribute("name"));
                    root.replaceChild(item, e);
                    changed = true;
                    break;
                }
                case "macro":
                    // Macro definitions are dropped, because every reference was already replaced
                    // with its value.
                    root.removeChild(e);
                    changed = true;
                    break;
                case "declare-styleable": {
                    Set<String> seen = new HashSet<>();
                    for (Element a : children(e)) {
                        String name = a.getAttribute("name");
                        // A repeated attr in a styleable is removed, keeping the first. Attrs
                        // named android:... lose their format, leaving only a reference to the
                        // framework's attr.
                        if (!seen.add(name)) {
                            e.removeChild(a);
                            changed = true;
                        } else if (name.startsWith("android:") && a.hasAttribute("format")) {
                            a.removeAttribute("format");
                            changed = true;
                        }
                    }
                    break;
                }
                case "dimen": {
                    String v = e.getTextContent().trim();
                    // A percentage dimension such as 50% becomes an item of type dimen with
                    // fraction format.
                    if (v.endsWith("%")) {
                        Element item = doc.createElement("item");
                        item.setAttribute("type", "dimen");
                        item.setAttribute("format", "fraction");
                        item.setAttribute("name", e.getAttribute("name"));
                        item.setTextContent(v);
                        root.replaceChild(item, e);
                        changed = true;
                    }
                    break;
                }
                case "string": {
                    String v = e.getTextContent();
                    // A string with two or more non-positional placeholders gets formatted="false"
                    // unless it already says otherwise. For example, "%s of %d" counts 2, while
                    // "%1$s of %2$d" counts 0.
                    if (!e.hasAttribute("formatted") && countNonPositional(v) > 1) {
                        e.setAttribute("formatted", "false");
                        changed = true;
                    }
                    break;
                }
                default:
            }
        }
        return changed;
    }

    static int countNonPositional(String v) {
        // Escaped %% is removed first, and the lookahead skips positional forms like %1$s. For
        // example, "%d%%" becomes "%d" and counts 1.
        Matcher m = Pattern.compile("%(?!\\d+\\$)[-#+ 0,(]*\\d*(?:\\.\\d+)?[a-zA-Z]").matcher(v.replace("%%", ""));
        int n = 0;
        while (m.find()) n++;
        return n;
    }

    /** Layouts, drawables and the like: forward @id references become @+id; inline aapt:attr go to files of their own. */
    static boolean normaliseFile(Document doc, Path f) throws Exception {
        boolean changed = false;
        NodeList all = doc.getElementsByTagName("*");
        List<Element> elements = new ArrayList<>();
        // The NodeList from getElementsByTagName is live, so it is copied before aapt:attr
        // elements are removed.
        for (int i = 0; i < all.getLength(); i++) elements.add((Element) all.item(i));
        for (Element e : elements) {
            NamedNodeMap attrs = e.getAttributes();
            for (int i = 0; i < attrs.getLength(); i++) {
                Attr a = (Attr) attrs.item(i);
                if (a.getValue().startsWith("@id/")) {
                    // @id/foo becomes @+id/foo, so an id used before its declaration is created
                    // instead of failing to resolve.
                    a.setValue("@+id/" + a.getValue().substring(4));
                    changed = true;
                }
            }
        }
        for (Element e : elements) {
            // The namespace check needs the namespace-aware factory set up in normalise.
            if (!AAPT_NS.equals(e.getNamespaceURI()) || !"attr".equals(e.getLocalName())) continue;
            Element owner = (Element) e.getParentNode();
            String attrName = e.getAttribute("name");
            Element content = children(e).get(0);
            String dirName = f.getParent().getFileName().toString();
            // The resource type comes from the directory name, so drawable-v24 gives drawable.
            String type = dirName.split("-")[0];
            // For example, the first extraction from ic_foo.xml is named ic_foo__0.
            String name = f.getFileName().toString().replace(".xml", "") + "__" + (extracted++);
            Document sub = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element copy = (Element) sub.importNode(content, true);
            // The new root declares the android namespace itself, because the prefix was declared
            // in the original file.
            copy.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:android", "http://schemas.android.com/apk/res/android");
            sub.appendChild(copy);
            // Written next to the source in the same directory, so aapt compiles it as the same
            // resource type. It is not in the list being normalised.
            write(sub, f.getParent().resolve(name + ".xml"));
            owner.removeChild(e);
            String prefix = attrName.contains(":") ? attrName.substring(0, attrName.indexOf(':')) : "";
            String ns = prefix.equals("android") ? "http://schemas.android.com/apk/res/android" : "http://schemas.android.com/apk/res-auto";
            // The owner gets the attribute pointing at the new file, for example
            // android:drawable="@drawable/ic_foo__0". Names without the android prefix go to the
            // res-auto namespace.
            owner.setAttributeNS(ns, attrName, "@" + type + "/" + name);
            changed = true;
        }
        return changed;
    }

    static List<Element> children(Element e) {
        List<Element> out = new ArrayList<>();
        // Only element children are kept, in document order; text and comments are skipped.
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) out.add((Element) n);
        return out;
    }

    static void write(Document doc, Path f) throws Exception {
        // An identity transform serialises the DOM as UTF-8, overwriting f.
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
        try (OutputStream out = Files.newOutputStream(f)) {
            t.transform(new DOMSource(doc), new StreamResult(out));
        }
    }

    /**
     * A missing path is a no-op.
     */
    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order puts every child before its parent, so each directory is empty by the
            // time it is deleted.
            for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
        }
    }
}
