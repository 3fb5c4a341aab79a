// Stand-in for the xCrash fork's action log (class `a`, not in the served xCrash 3.0.0): the latest lines of the user's
// actions, kept in a file of the given folder so that they outlive a crash; read back into crash, OOM and trace reports.
package xcrash;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private final LinkedList<String> lines = new LinkedList<>();
    private File file;
    private int max = 100;

    public static a_2 getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(String dir, int maxLines) {
        max = maxLines;
        File folder = new File(dir);
        folder.mkdirs();
        file = new File(folder, "actions.log");
        lines.clear();
        if (file.exists()) {
            try {
                lines.addAll(Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // an unreadable log starts empty
            }
        }
        trim();
    }

    public synchronized void insertData(String line) {
        lines.add(line.replace("\n", " "));
        trim();
        if (file != null) {
            try {
                Files.write(file.toPath(), new ArrayList<>(lines), StandardCharsets.UTF_8);
            } catch (IOException ignored) {
                // kept in memory
            }
        }
    }

    /** The kept lines, oldest first, one per line. */
    public synchronized String readData() {
        return String.join("\n", lines);
    }

    private void trim() {
        while (lines.size() > max) lines.removeFirst();
    }

    List<String> lines() {
        return lines;
    }
}
