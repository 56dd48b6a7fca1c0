/*
 * Stands in for the app's backend: uploads (stored and served back under /uploads/), the grayscale
 * copy uploadOcr keeps, and recognition: ocrImage and fastRecognize run Debian's tesseract
 * (chi_sim+eng) on a stored upload, ocrText splits pasted text.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static backend.BackendServer.fail;
import static backend.BackendServer.ok;

final class Ocr {

    private static final String WEIGHT_UNITS = "kg|KG|Kg|公斤|千克|斤|克|g|吨|t|T";
    private static final String COUNT_UNITS = "件|箱|个|包|袋|盒|筐|捆|pcs|PCS|ctns|CTNS|ctn|CTN";
    // a number (thousands commas allowed) and its unit, if any
    private static final Pattern AMOUNT = Pattern.compile("(\\d[\\d,]*(?:\\.\\d+)?)\\s*(" + WEIGHT_UNITS + "|" + COUNT_UNITS + ")?");

    private final BackendServer s;

    Ocr(BackendServer s) {
        this.s = s;
        s.onUnlocked("common/", "upload", r -> {
            if (r.file == null) {
                return fail("请选择文件");
            }
            return ok("上传成功", upload(store(r.file, extension(r.fileName))));
        });
        s.onUnlocked("common/", "uploadOcr", r -> {
            if (r.file == null) {
                return fail("请选择文件");
            }
            File original = store(r.file, extension(r.fileName));
            BufferedImage img = ImageIO.read(original);
            if (img == null) {
                return fail("图片格式不支持");
            }
            BufferedImage gray = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
            gray.getGraphics().drawImage(img, 0, 0, null);
            File processed = new File(original.getParentFile(), original.getName().replaceAll("\\.\\w+$", "") + "_gray.png");
            ImageIO.write(gray, "png", processed);
            JSONObject o = new JSONObject();
            o.put("original", upload(original));
            o.put("processed", upload(processed));
            return ok("上传成功", o);
        });
        s.onUnlocked("", "ocrImage", r -> {
            File f = uploaded(r.str("imgurl"));
            return f == null ? fail("图片不存在，请重新上传") : ok(tesseract(f));
        });
        s.onUnlocked("", "fastRecognize", r -> {
            File f = uploaded(r.str("imgurl"));
            if (f == null) {
                return fail("图片不存在，请重新上传");
            }
            List<JSONObject> items = new ArrayList<>();
            for (List<String> line : tesseract(f)) {
                JSONObject item = item(String.join(" ", line));
                if (item != null) {
                    items.add(item);
                }
            }
            JSONObject o = new JSONObject();
            o.put("list", items);
            o.put("remark", "");
            return ok(o);
        });
        s.onUnlocked("", "ocrText", r -> {
            List<List<String>> rows = new ArrayList<>();
            for (String line : r.str("text").split("\\r?\\n")) {
                rows.addAll(textRow(line.trim()));
            }
            return ok(rows);
        });
    }

    /**
     * One line of pasted text as a row: cells are split at tabs and at runs of two or more spaces
     * (also the ideographic space); a line with neither is split at single spaces. Blank lines make
     * no row.
     */
    private static List<List<String>> textRow(String line) {
        if (line.isEmpty()) {
            return Collections.emptyList();
        }
        String[] cells = line.split("[ \\u3000]*\\t[\\s\\u3000]*|[ \\u3000]{2,}");
        if (cells.length == 1) {
            cells = line.split("[\\s\\u3000]+");
        }
        return Collections.singletonList(BackendServer.list(cells));
    }

    /**
     * A recognised line as a PieceAddBean when it holds a name and at least one number. Numbers with a
     * weight unit go to weight, with a count unit to count; numbers without a unit fill weight, then
     * count, then price. The name is what remains of the line without the numbers.
     */
    static JSONObject item(String line) {
        JSONObject item = new JSONObject();
        List<String> plain = new ArrayList<>();
        Matcher m = AMOUNT.matcher(line);
        while (m.find()) {
            String n = BackendServer.number(m.group(1));
            String key = m.group(2) == null ? null : m.group(2).matches(WEIGHT_UNITS) ? "weight" : "count";
            if (key == null || item.containsKey(key)) {
                plain.add(n);
            } else {
                item.put(key, n);
            }
        }
        for (String key : new String[]{"weight", "count", "price"}) {
            if (!item.containsKey(key) && !plain.isEmpty()) {
                item.put(key, plain.remove(0));
            }
        }
        String name = AMOUNT.matcher(line).replaceAll(" ").replaceAll("[\\s|:：,，;；]+", " ").trim();
        if (item.isEmpty() || !name.matches(".*[\\p{L}].*")) {
            return null;
        }
        item.put("product", name);
        return item;
    }

    /**
     * Runs tesseract on the image: each recognised line is a row; the line's words become cells, and
     * words closer than the line's median word height join one cell (chi_sim gives each Chinese
     * character as a word, so word gaps, not words, mark the cells).
     */
    static List<List<String>> tesseract(File image) throws Exception {
        Process p = new ProcessBuilder("tesseract", image.getPath(), "stdout", "-l", "chi_sim+eng", "--psm", "6", "tsv")
                .redirectError(ProcessBuilder.Redirect.appendTo(new File(image.getParentFile(), "tesseract.log"))).start();
        String tsv = new String(BackendServer.readAll(p.getInputStream()), StandardCharsets.UTF_8);
        p.waitFor();
        // level page block par line word left top width height conf text
        Map<String, List<String[]>> lines = new LinkedHashMap<>();
        for (String row : tsv.split("\n")) {
            String[] c = row.split("\t", 12);
            if (c.length == 12 && c[0].equals("5") && !c[11].trim().isEmpty()) {
                lines.computeIfAbsent(c[2] + "." + c[3] + "." + c[4], k -> new ArrayList<>()).add(c);
            }
        }
        List<List<String>> rows = new ArrayList<>();
        for (List<String[]> words : lines.values()) {
            List<Integer> heights = new ArrayList<>();
            for (String[] w : words) {
                heights.add(Integer.parseInt(w[9]));
            }
            Collections.sort(heights);
            int gap = heights.get(heights.size() / 2), end = Integer.MIN_VALUE;
            List<String> cells = new ArrayList<>();
            StringBuilder cell = new StringBuilder();
            for (String[] w : words) {
                int left = Integer.parseInt(w[6]);
                String text = w[11].trim();
                if (cell.length() > 0 && left - end > gap) {
                    cells.add(cell.toString());
                    cell.setLength(0);
                }
                if (cell.length() > 0 && !cjk(cell.charAt(cell.length() - 1)) && !cjk(text.charAt(0))) {
                    cell.append(' ');
                }
                cell.append(text);
                end = left + Integer.parseInt(w[8]);
            }
            cells.add(cell.toString());
            rows.add(cells);
        }
        return rows;
    }

    private static boolean cjk(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }

    private File store(byte[] data, String ext) throws Exception {
        File f = new File(s.dir, "uploads/" + System.currentTimeMillis() + "_" + s.nextId() + ext);
        Files.write(f.toPath(), data);
        return f;
    }

    private static String extension(String fileName) {
        String ext = fileName == null ? "" : fileName.replaceAll("^.*?(\\.\\w+)?$", "$1");
        return ext.isEmpty() ? ".png" : ext.toLowerCase();
    }

    private JSONObject upload(File f) {
        JSONObject o = new JSONObject();
        o.put("fullurl", s.url() + "/uploads/" + f.getName());
        return o;
    }

    /** The stored upload a full URL of this server names, or null. */
    private File uploaded(String url) {
        int i = url.indexOf("/uploads/");
        File f = i < 0 ? null : new File(s.dir, "uploads/" + url.substring(i + 9));
        return f != null && f.isFile() && f.getParentFile().getName().equals("uploads") ? f : null;
    }
}
