/*
 * Converts a recognised table between three row formats: plain string lists, OfferAutoAddBean rows
 * with twenty fixed fields, and lists of OfferAddBean cells for saving. Every path goes through
 * getCell and setCell, which map a column index 0..19 to the matching field and ignore any other
 * index. The twenty-column cap is therefore enforced there as well as by MAX_COLUMN in the loops.
 * formatPieceChooseData picks the chosen columns out of the same rows.
 */
package com.melterio.calculator.piece.utils;

import com.melterio.calculator.piece.dto.OfferAddBean;
import com.melterio.calculator.piece.dto.OfferAutoAddBean;
import com.melterio.calculator.piece.dto.PieceAutoAddBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 识别表格数据的转换
 * <p>
 * Three forms of one table: recognised rows (List&lt;List&lt;String&gt;&gt;, at most 20 cells a row),
 * table rows (OfferAutoAddBean, cell i in str{i}) and saved rows (List&lt;List&lt;OfferAddBean&gt;&gt;,
 * one OfferAddBean a cell, its text in product). A missing cell is null in every form, so each
 * pair of conversions gives back what it was given (rows padded with null to the column count).
 */
public class OfferAutoDataUtils {

    /**
     * 最多20列
     */
    public static final int MAX_COLUMN = 20;

    /**
     * 识别结果 → 表格行. Cells past the 20th are dropped; a null row gives an empty row.
     */
    public static List<OfferAutoAddBean> stringList2Auto(List<List<String>> list) {
        List<OfferAutoAddBean> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (List<String> row : list) {
            OfferAutoAddBean bean = new OfferAutoAddBean();
            if (row != null) {
                // A row of 25 cells keeps cells 0..19. A null row still adds an empty bean, so row
                // indices stay aligned with the input.
                for (int i = 0; i < row.size() && i < MAX_COLUMN; i++) {
                    setCell(bean, i, row.get(i));
                }
            }
            result.add(bean);
        }
        return result;
    }

    /**
     * 表格行 → 识别结果, exactly column cells a row (null where the cell is empty). Used to
     * measure the column widths.
     */
    public static List<List<String>> autoList2StringList(List<OfferAutoAddBean> list, int column) {
        List<List<String>> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (OfferAutoAddBean bean : list) {
            List<String> row = new ArrayList<>();
            // A column above 20 is capped, and a column of 0 yields one empty list per bean; cells
            // that were never set come back null.
            for (int i = 0; i < column && i < MAX_COLUMN; i++) {
                row.add(getCell(bean, i));
            }
            result.add(row);
        }
        return result;
    }

    /**
     * 保存的报盘(OfferBean.getList()) → 表格行, cell i from the i-th OfferAddBean's product.
     */
    public static List<OfferAutoAddBean> addList2AutoList(List<List<OfferAddBean>> list) {
        List<OfferAutoAddBean> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (List<OfferAddBean> row : list) {
            OfferAutoAddBean bean = new OfferAutoAddBean();
            if (row != null) {
                for (int i = 0; i < row.size() && i < MAX_COLUMN; i++) {
                    // A null cell object becomes a null cell, the same as a missing one.
                    setCell(bean, i, row.get(i) == null ? null : row.get(i).getProduct());
                }
            }
            result.add(bean);
        }
        return result;
    }

    /**
     * 表格行 → 保存格式, one OfferAddBean a cell with the cell text as product, column cells a
     * row.
     */
    public static List<List<OfferAddBean>> autoList2Add(List<OfferAutoAddBean> list, int column) {
        List<List<OfferAddBean>> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        // One output row per bean, in order; a null bean in the list throws inside getCell when
        // column is above 0.
        for (OfferAutoAddBean bean : list) {
            List<OfferAddBean> row = new ArrayList<>();
            for (int i = 0; i < column && i < MAX_COLUMN; i++) {
                // A cell object is made even when the text is null, so every row holds min(column,
                // 20) OfferAddBean objects.
                OfferAddBean cell = new OfferAddBean();
                cell.setProduct(getCell(bean, i));
                row.add(cell);
            }
            result.add(row);
        }
        return result;
    }

    /**
     * 件套识别选中的列: each row becomes [名称, 重量] and, when countCol is not -1, [名称, 重量, 件数],
     * the order the formatPiece request names (product_index 0, weight_index 1, count_index 2).
     */
    public static List<List<String>> formatPieceChooseData(List<PieceAutoAddBean> data, int nameCol, int weightCol, int countCol) {
        List<List<String>> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        for (PieceAutoAddBean bean : data) {
            List<String> row = new ArrayList<>();
            // PieceAutoAddBean is passed where getCell takes OfferAutoAddBean, so it must be a
            // subclass of it. A column index outside 0..19 gives a null cell. For example, nameCol
            // 2, weightCol 5 and countCol -1 give rows [str2, str5].
            row.add(getCell(bean, nameCol));
            row.add(getCell(bean, weightCol));
            // Only -1 omits the count cell; any other out-of-range index adds a null third cell.
            if (countCol != -1) {
                row.add(getCell(bean, countCol));
            }
            result.add(row);
        }
        return result;
    }

    /**
     * 取第index列(0..19)的内容，其他列返回null
     */
    public static String getCell(OfferAutoAddBean bean, int index) {
        // A null bean throws NullPointerException for indices 0..19, while any other index returns
        // null without reading the bean.
        switch (index) {
            case 0: return bean.str0;
            case 1: return bean.str1;
            case 2: return bean.str2;
            case 3: return bean.str3;
            case 4: return bean.str4;
            case 5: return bean.str5;
            case 6: return bean.str6;
            case 7: return bean.str7;
            case 8: return bean.str8;
            case 9: return bean.str9;
            case 10: return bean.str10;
            case 11: return bean.str11;
            case 12: return bean.str12;
            case 13: return bean.str13;
            case 14: return bean.str14;
            case 15: return bean.str15;
            case 16: return bean.str16;
            case 17: return bean.str17;
            case 18: return bean.str18;
            case 19: return bean.str19;
            default: return null;
        }
    }

    /**
     * 设置第index列(0..19)的内容，其他列忽略
     */
    public static void setCell(OfferAutoAddBean bean, int index, String value) {
        // Out-of-range indices are dropped silently, which is what removes cells beyond the
        // twentieth.
        switch (index) {
            case 0: bean.str0 = value; break;
            case 1: bean.str1 = value; break;
            case 2: bean.str2 = value; break;
            case 3: bean.str3 = value; break;
            case 4: bean.str4 = value; break;
            case 5: bean.str5 = value; break;
            case 6: bean.str6 = value; break;
            case 7: bean.str7 = value; break;
            case 8: bean.str8 = value; break;
            case 9: bean.str9 = value; break;
            case 10: bean.str10 = value; break;
            case 11: bean.str11 = value; break;
            case 12: bean.str12 = value; break;
            case 13: bean.str13 = value; break;
            case 14: bean.str14 = value; break;
            case 15: bean.str15 = value; break;
            case 16: bean.str16 = value; break;
            case 17: bean.str17 = value; break;
            case 18: bean.str18 = value; break;
            case 19: bean.str19 = value; break;
            default: break;
        }
    }
}
