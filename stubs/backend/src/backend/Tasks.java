/*
 * Stands in for the app's backend: the user's pieces and offers (add, edit, delete, list, task names),
 * formatPiece, the price search over every stored piece row, search keywords, formulas, product-name
 * presets, quick-name groups, and the Excel sheet of a piece (shareExcel, made with Apache POI).
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import static backend.BackendServer.contains;
import static backend.BackendServer.fail;
import static backend.BackendServer.ok;

/**
 * Registers request handlers on the BackendServer, under path prefixes, for pieces, offers,
 * keywords, formulas, product names and quick-name groups. Each handler reads and changes lists
 * kept on the requesting Accounts.User, and new entries take ids from s.nextId(). The handlers
 * that save or delete tasks, change per-user lists or build the sheet reply with a login failure
 * when r.user() is null; formatPiece, checkFormula and the three searches don't check the user.
 * The searches scan the piece rows of every user, highest id first. validFormula is a
 * recursive-descent parser that shares one position array across expr, term and factor. shareExcel
 * writes a workbook under s.dir/excel with a title row, a header row, one row per piece row, a
 * totals row and optional rows for the second total and the remark.
 */
final class Tasks {

    private static final String[] PIECE_TEXT = {"title", "imgurl", "remark", "avg_price", "avg_price2", "total_weight",
            "total_price", "total_price2", "total_count"};
    private static final String[] PIECE_INT = {"type", "show_count", "show_price2", "show_weight_ratio"};
    private static final String[] OFFER_TEXT = {"title", "imgurl", "text_content", "formula_name", "formula_text",
            "exchange_rate_name", "exchange_rate_value", "remark"};
    private static final String[] OFFER_INT = {"type"};

    private final BackendServer s;

    Tasks(BackendServer s) {
        this.s = s;
        s.on("", "addPiece", r -> save(r, true));
        s.on("", "addOffer", r -> save(r, false));
        s.on("", "delPiece", r -> delete(r, true));
        s.on("", "delOffer", r -> delete(r, false));
        s.on("", "getPieceList", r -> list(r, true, false));
        s.on("", "getOfferList", r -> list(r, false, false));
        s.on("", "getPieceTaskNames", r -> list(r, true, true));
        s.on("", "getOfferTaskNames", r -> list(r, false, true));
        s.on("", "formatPiece", this::formatPiece);
        s.on("", "shareExcel", this::shareExcel);

        s.on("jiantao_price/", "searchPiece", r -> {
            Set<String> names = new LinkedHashSet<>();
            for (JSONObject t : allPieces()) {
                for (JSONObject row : rows(t)) {
                    String product = row.getString("product");
                    if (product != null && !product.isEmpty() && contains(product, r.str("keywords"))) {
                        names.add(product);
                    }
                }
            }
            return ok(new ArrayList<>(names));
        });
        s.on("jiantao_price/", "searchPieceNames", r -> {
            Set<String> names = new LinkedHashSet<>();
            for (JSONObject t : allPieces()) {
                String title = t.getString("title");
                if (title != null && !title.isEmpty() && contains(title, r.str("keywords"))) {
                    names.add(title);
                }
            }
            return ok(new ArrayList<>(names));
        });
        s.on("jiantao_price/", "searchProduct", this::searchProduct);
        s.on("jiantao_price/", "keywordList", r -> {
            Accounts.User u = r.user();
            if (u == null) {
                return fail("请先登录");
            }
            List<JSONObject> list = new ArrayList<>();
            for (String k : keywords(u, r.str("type"))) {
                list.add(object("keyword", k));
            }
            return ok(list);
        });
        s.on("jiantao_price/", "addKeyword", r -> {
            Accounts.User u = r.user();
            String keyword = r.str("keyword");
            if (u == null || keyword.isEmpty()) {
                return fail(u == null ? "请先登录" : "请输入关键词");
            }
            List<String> list = keywords(u, r.str("type"));
            list.remove(keyword);
            list.add(0, keyword);
            return ok(null);
        });
        s.on("jiantao_price/", "delKeyword", r -> {
            Accounts.User u = r.user();
            if (u == null) {
                return fail("请先登录");
            }
            u.keywords.remove(r.str("type"));
            return ok("删除成功", null);
        });

        s.on("", "getFormulaList", r -> r.user() == null ? fail("请先登录") : ok(r.user().formulas));
        s.on("", "checkFormula", r -> validFormula(r.str("text")) ? ok("公式正确", null) : fail("公式格式不正确"));
        s.on("", "addFormula", r -> {
            Accounts.User u = r.user();
            if (u == null || r.str("name").isEmpty()) {
                return fail(u == null ? "请先登录" : "请输入公式名称");
            }
            if (!validFormula(r.str("text"))) {
                return fail("公式格式不正确");
            }
            JSONObject f = object("id", String.valueOf(s.nextId()));
            f.put("name", r.str("name"));
            f.put("text", r.str("text"));
            u.formulas.add(f);
            return ok("保存成功", null);
        });
        s.on("", "delFormula", r -> remove(r, r.user() == null ? null : r.user().formulas, "公式不存在"));
        s.on("", "getProductList", r -> r.user() == null ? fail("请先登录") : ok(r.user().products));
        s.on("", "addProduct", r -> {
            Accounts.User u = r.user();
            String product = r.str("product");
            if (u == null || product.isEmpty()) {
                return fail(u == null ? "请先登录" : "请输入商品名称");
            }
            for (JSONObject p : u.products) {
                if (product.equals(p.getString("product"))) {
                    return fail("商品名称已存在");
                }
            }
            JSONObject p = object("id", String.valueOf(s.nextId()));
            p.put("product", product);
            u.products.add(p);
            return ok("保存成功", null);
        });
        s.on("", "delProduct", r -> remove(r, r.user() == null ? null : r.user().products, "商品名称不存在"));

        s.on("jiantao_product_group/", "getQuickName", r -> r.user() == null ? fail("请先登录") : ok(r.user().groups));
        s.on("jiantao_product_group/", "saveQuickName", r -> {
            Accounts.User u = r.user();
            if (u == null || r.str("group_name").isEmpty()) {
                return fail(u == null ? "请先登录" : "请输入分组名称");
            }
            JSONObject g = find(u.groups, r.num("id", 0));
            if (g == null && r.num("id", 0) != 0) {
                return fail("分组不存在");
            }
            if (g == null) {
                g = object("id", s.nextId());
                u.groups.add(g);
            }
            JSONArray products = new JSONArray();
            JSONArray sent = JSON.parseArray(r.str("product_list").isEmpty() ? "[]" : r.str("product_list"));
            for (Object o : sent) {
                String name = o instanceof JSONObject ? ((JSONObject) o).getString("product_name") : String.valueOf(o);
                if (name != null && !name.trim().isEmpty()) {
                    products.add(object("product_name", name.trim()));
                }
            }
            g.put("group_name", r.str("group_name"));
            g.put("product_list", products);
            return ok("保存成功", u.groups);
        });
        s.on("jiantao_product_group/", "delQuickName", r -> {
            Accounts.User u = r.user();
            JSONObject g = u == null ? null : find(u.groups, r.num("id", 0));
            if (g == null) {
                return fail(u == null ? "请先登录" : "分组不存在");
            }
            u.groups.remove(g);
            return ok("删除成功", u.groups);
        });
    }

    // ---- pieces and offers

    /** id 0 makes a new task (first in the list), another id edits that task of the user. */
    private BackendServer.Res save(BackendServer.Req r, boolean piece) {
        Accounts.User u = r.user();
        if (u == null) {
            return fail("请先登录");
        }
        List<JSONObject> tasks = piece ? u.pieces : u.offers;
        JSONObject t = find(tasks, r.num("id", 0));
        if (t == null && r.num("id", 0) != 0) {
            return fail("任务不存在");
        }
        if (t == null) {
            t = object("id", s.nextId());
            t.put("createtime", BackendServer.now());
            tasks.add(0, t);
        }
        for (String k : piece ? PIECE_TEXT : OFFER_TEXT) {
            t.put(k, r.p.getString(k));
        }
        for (String k : piece ? PIECE_INT : OFFER_INT) {
            t.put(k, r.num(k, 0));
        }
        Object list = r.p.get("list");
        t.put("list", list instanceof String ? JSON.parse((String) list) : list);
        return ok("保存成功", null);
    }

    private BackendServer.Res delete(BackendServer.Req r, boolean piece) {
        Accounts.User u = r.user();
        JSONObject t = u == null ? null : find(piece ? u.pieces : u.offers, r.num("id", 0));
        if (t == null) {
            return fail(u == null ? "请先登录" : "任务不存在");
        }
        (piece ? u.pieces : u.offers).remove(t);
        return ok("删除成功", null);
    }

    /** The user's tasks newest first, filtered on the title by "search", paged; or their distinct titles. */
    private BackendServer.Res list(BackendServer.Req r, boolean piece, boolean names) {
        Accounts.User u = r.user();
        if (u == null) {
            return fail("请先登录");
        }
        List<Object> out = new ArrayList<>();
        for (JSONObject t : piece ? u.pieces : u.offers) {
            String title = t.getString("title");
            if (contains(title, r.str("search")) && (!names || title != null && !title.isEmpty() && !out.contains(title))) {
                out.add(names ? title : t);
            }
        }
        return ok(BackendServer.page(out, r.num("page", 1), r.num("rows", 10)));
    }

    /**
     * Rows of recognised cells to [product, weight(, count)] by product_index, weight_index and
     * count_index (-1: no count). Numbers lose units and separators; rows with no number are dropped.
     * A row is a JSON array of cells or an object of cells str0..str19.
     */
    private BackendServer.Res formatPiece(BackendServer.Req r) {
        int name = r.num("product_index", 0), weight = r.num("weight_index", 1), count = r.num("count_index", -1);
        List<List<String>> out = new ArrayList<>();
        for (Object row : JSON.parseArray(r.str("list").isEmpty() ? "[]" : r.str("list"))) {
            List<String> cells = new ArrayList<>();
            if (row instanceof JSONObject) {
                for (int i = 0; i < 20; i++) {
                    cells.add(((JSONObject) row).getString("str" + i));
                }
            } else {
                for (Object c : (JSONArray) row) {
                    cells.add(c == null ? null : c.toString());
                }
            }
            String w = BackendServer.number(cell(cells, weight)), c = count < 0 ? "" : BackendServer.number(cell(cells, count));
            if (w.isEmpty() && c.isEmpty()) {
                continue;
            }
            List<String> item = BackendServer.list(cell(cells, name).trim(), w);
            if (count >= 0) {
                item.add(c);
            }
            out.add(item);
        }
        return ok(out);
    }

    private static String cell(List<String> cells, int i) {
        return i >= 0 && i < cells.size() && cells.get(i) != null ? cells.get(i) : "";
    }

    // ---- price search over every stored piece

    private List<JSONObject> allPieces() {
        List<JSONObject> all = new ArrayList<>();
        for (Accounts.User u : s.accounts.users) {
            all.addAll(u.pieces);
        }
        all.sort(Comparator.comparingInt((JSONObject t) -> t.getIntValue("id")).reversed());
        return all;
    }

    private static List<JSONObject> rows(JSONObject piece) {
        List<JSONObject> rows = new ArrayList<>();
        Object list = piece.get("list");
        if (list instanceof JSONArray) {
            for (Object o : (JSONArray) list) {
                if (o instanceof JSONObject) {
                    rows.add((JSONObject) o);
                }
            }
        }
        return rows;
    }

    /**
     * Piece rows whose product holds one of the comma-separated keywords, each as its PieceBean with
     * the row's product, price and price2. category, brand, model and series, when sent, must each
     * occur in the row's product or the task's title. sort "asc"/"desc" orders by price.
     */
    private BackendServer.Res searchProduct(BackendServer.Req r) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : allPieces()) {
            for (JSONObject row : rows(t)) {
                String product = row.getString("product"), text = product + " " + t.getString("title");
                boolean hit = r.str("keywords").isEmpty();
                for (String k : r.str("keywords").split("[,，]")) {
                    hit |= !k.trim().isEmpty() && contains(product, k.trim());
                }
                for (String f : new String[]{"category", "brand", "model", "series"}) {
                    hit &= contains(text, r.str(f));
                }
                if (hit) {
                    JSONObject bean = new JSONObject(new java.util.HashMap<>(t));
                    bean.put("product", product);
                    bean.put("price", row.getString("price"));
                    bean.put("price2", row.getString("price2"));
                    out.add(bean);
                }
            }
        }
        String sort = r.str("sort").toLowerCase();
        if (sort.equals("asc") || sort.equals("desc")) {
            Comparator<JSONObject> byPrice = Comparator.comparing((JSONObject b) -> BackendServer.decimal(b.getString("price")),
                    Comparator.nullsLast(sort.equals("asc") ? Comparator.<BigDecimal>naturalOrder() : Comparator.<BigDecimal>reverseOrder()));
            out.sort(byPrice);
        }
        return ok(out);
    }

    private static List<String> keywords(Accounts.User u, String type) {
        return u.keywords.computeIfAbsent(type, k -> new ArrayList<>());
    }

    // ---- formulas

    /** The syntax of the app's FormulaUtil: 价格 (required), 汇率, numbers, + - − × ÷ * /, ( ) （ ）, spaces. */
    static boolean validFormula(String text) {
        int[] pos = {0};
        boolean[] price = {false};
        return expr(text, pos, price) && skip(text, pos) == text.length() && price[0];
    }

    private static boolean expr(String t, int[] p, boolean[] price) {
        if (!term(t, p, price)) {
            return false;
        }
        while (skip(t, p) < t.length() && "+-−".indexOf(t.charAt(p[0])) >= 0) {
            p[0]++;
            if (!term(t, p, price)) {
                return false;
            }
        }
        return true;
    }

    private static boolean term(String t, int[] p, boolean[] price) {
        if (!factor(t, p, price)) {
            return false;
        }
        while (skip(t, p) < t.length() && "×÷*/".indexOf(t.charAt(p[0])) >= 0) {
            p[0]++;
            if (!factor(t, p, price)) {
                return false;
            }
        }
        return true;
    }

    private static boolean factor(String t, int[] p, boolean[] price) {
        if (skip(t, p) >= t.length()) {
            return false;
        }
        char c = t.charAt(p[0]);
        if ("+-−".indexOf(c) >= 0) {
            p[0]++;
            return factor(t, p, price);
        }
        if (c == '(' || c == '（') {
            p[0]++;
            if (!expr(t, p, price) || skip(t, p) >= t.length() || ")）".indexOf(t.charAt(p[0])) < 0) {
                return false;
            }
            p[0]++;
            return true;
        }
        if (t.startsWith("价格", p[0]) || t.startsWith("汇率", p[0])) {
            price[0] |= t.startsWith("价格", p[0]);
            p[0] += 2;
            return true;
        }
        int start = p[0];
        while (p[0] < t.length() && (Character.isDigit(t.charAt(p[0])) && t.charAt(p[0]) < 128 || t.charAt(p[0]) == '.')) {
            p[0]++;
        }
        return t.substring(start, p[0]).matches("\\d+(\\.\\d+)?|\\.\\d+");
    }

    private static int skip(String t, int[] p) {
        while (p[0] < t.length() && Character.isWhitespace(t.charAt(p[0]))) {
            p[0]++;
        }
        return p[0];
    }

    // ---- Excel

    /** The user's piece "id" as an .xlsx, served at /excel/&lt;share_id&gt;.xlsx. */
    private BackendServer.Res shareExcel(BackendServer.Req r) throws Exception {
        Accounts.User u = r.user();
        JSONObject t = u == null ? null : find(u.pieces, r.num("id", 0));
        if (t == null) {
            return fail(u == null ? "请先登录" : "任务不存在");
        }
        boolean price2 = t.getIntValue("show_price2") == 1, ratio = t.getIntValue("show_weight_ratio") == 1;
        List<String> head = BackendServer.list("品名", "件数", "重量", "单价");
        List<String> keys = BackendServer.list("product", "count", "weight", "price");
        if (price2) {
            head.add("单价2");
            keys.add("price2");
        }
        if (ratio) {
            head.add("倍率");
            keys.add("weight_ratio");
        }
        head.add("金额");
        keys.add("linePrice");
        String shareId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        File file = new File(s.dir, "excel/" + shareId + ".xlsx");
        try (XSSFWorkbook wb = new XSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
            Sheet sheet = wb.createSheet("件套");
            write(sheet.createRow(0), BackendServer.list(t.getString("title") == null ? "" : t.getString("title")));
            write(sheet.createRow(1), head);
            int n = 2;
            for (JSONObject row : rows(t)) {
                List<String> cells = new ArrayList<>();
                for (String k : keys) {
                    cells.add(row.getString(k));
                }
                write(sheet.createRow(n++), cells);
            }
            List<String> total = BackendServer.list("合计", t.getString("total_count"), t.getString("total_weight"), t.getString("avg_price"));
            if (price2) {
                total.add(t.getString("avg_price2"));
            }
            if (ratio) {
                total.add("");
            }
            total.add(t.getString("total_price"));
            write(sheet.createRow(n++), total);
            if (price2) {
                write(sheet.createRow(n++), BackendServer.list("总金额2", t.getString("total_price2")));
            }
            if (t.getString("remark") != null && !t.getString("remark").isEmpty()) {
                write(sheet.createRow(n), BackendServer.list("备注", t.getString("remark")));
            }
            wb.write(out);
        }
        JSONObject bean = object("oss_url", s.url() + "/excel/" + shareId + ".xlsx");
        bean.put("share_id", shareId);
        return ok(bean);
    }

    /** Cells that are plain numbers go in as numbers, the rest as text. */
    private static void write(Row row, List<String> cells) {
        for (int i = 0; i < cells.size(); i++) {
            String v = cells.get(i) == null ? "" : cells.get(i).trim();
            if (v.matches("-?\\d+(\\.\\d+)?")) {
                row.createCell(i).setCellValue(Double.parseDouble(v));
            } else {
                row.createCell(i).setCellValue(v);
            }
        }
    }

    // ---- helpers

    private static JSONObject find(List<JSONObject> list, int id) {
        for (JSONObject o : list) {
            if (o.getIntValue("id") == id) {
                return o;
            }
        }
        return null;
    }

    /** Removes the entry "id" (a string id) of the user's list. */
    private static BackendServer.Res remove(BackendServer.Req r, List<JSONObject> list, String missing) {
        if (list == null) {
            return fail("请先登录");
        }
        boolean removed = list.removeIf(o -> o.getString("id").equals(r.str("id")));
        return removed ? ok("删除成功", null) : fail(missing);
    }

    private static JSONObject object(String key, Object value) {
        JSONObject o = new JSONObject();
        o.put(key, value);
        return o;
    }
}
