// Stand-in for the xCrash fork's TombstoneParser: reads a tombstone (and the emergency text when the
// file could not be written) into a map of header fields and sections.
package xcrash;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TombstoneParser {

    private static final Pattern KEY_VALUE = Pattern.compile("^([^:']+?):\\s'(.*)'$");
    private static final Pattern PID_LINE = Pattern.compile("^pid:\\s(.*),\\stid:\\s(.*),\\sname:\\s(.*)\\s\\s>>>\\s(.*)\\s<<<$");
    private static final Pattern SIGNAL_LINE = Pattern.compile("^signal\\s(.*)$");
    private static final Pattern SECTION = Pattern.compile("^([^\\s].*):$");

    private TombstoneParser() {
    }

    public static Map<String, String> parse(String logPath, String emergency) {
        Map<String, String> map = new HashMap<>();
        if (logPath != null) {
            String content = Util.getFileContent(logPath);
            if (content != null) {
                parseText(content, map);
            }
        }
        if (emergency != null) {
            parseText(emergency, map);
        }
        return map;
    }

    /**
     * Header lines are "Key: 'value'"; the "pid: .., tid: .., name: ..  >>> process <<<" line gives
     * pid, tid, tname and pname; a line "name:" opens a section that runs to the next empty line
     * ("other threads" runs to its "+++" end line). An existing key is not overwritten.
     */
    private static void parseText(String text, Map<String, String> map) {
        String[] lines = text.split("\n", -1);
        String section = null;
        StringBuilder value = new StringBuilder();
        for (String line : lines) {
            if (section != null) {
                boolean end = "other threads".equals(section) ? line.startsWith("+++ +++") : line.isEmpty();
                if (end) {
                    if ("other threads".equals(section)) {
                        value.append(line).append('\n');
                    }
                    putIfAbsent(map, section, value.toString());
                    section = null;
                    value.setLength(0);
                } else {
                    value.append(line).append('\n');
                }
                continue;
            }
            if (line.isEmpty() || line.startsWith("*** ***")) {
                continue;
            }
            Matcher m = PID_LINE.matcher(line);
            if (m.matches()) {
                putIfAbsent(map, "pid", m.group(1));
                putIfAbsent(map, "tid", m.group(2));
                putIfAbsent(map, "tname", m.group(3));
                putIfAbsent(map, "pname", m.group(4));
                continue;
            }
            m = KEY_VALUE.matcher(line);
            if (m.matches()) {
                putIfAbsent(map, m.group(1), m.group(2));
                continue;
            }
            m = SIGNAL_LINE.matcher(line);
            if (m.matches()) {
                putIfAbsent(map, "signal", m.group(1));
                continue;
            }
            m = SECTION.matcher(line);
            if (m.matches()) {
                section = m.group(1);
            }
        }
        if (section != null) {
            putIfAbsent(map, section, value.toString());
        }
    }

    private static void putIfAbsent(Map<String, String> map, String key, String value) {
        if (!map.containsKey(key)) {
            map.put(key, value);
        }
    }
}
