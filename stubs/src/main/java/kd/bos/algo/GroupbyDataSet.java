// Stand-in for the host platform: groups an Algo data set's rows and sums columns per group.
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GroupbyDataSet {
    private final RowMeta rowMeta;
    private final List<Object[]> rows;
    private final int[] groupColumns;
    private final List<Integer> sumColumns = new ArrayList<>();

    GroupbyDataSet(RowMeta rowMeta, List<Object[]> rows, String[] groupFields) {
        this.rowMeta = rowMeta;
        this.rows = rows;
        this.groupColumns = new int[groupFields.length];
        for (int i = 0; i < groupFields.length; i++) {
            groupColumns[i] = rowMeta.getFieldIndex(groupFields[i]);
        }
    }

    public GroupbyDataSet sum(String field) {
        sumColumns.add(rowMeta.getFieldIndex(field));
        return this;
    }

    public DataSet finish() {
        int width = groupColumns.length + sumColumns.size();
        String[] names = new String[width];
        DataType[] types = new DataType[width];
        for (int i = 0; i < width; i++) {
            int column = i < groupColumns.length ? groupColumns[i] : sumColumns.get(i - groupColumns.length);
            names[i] = rowMeta.fieldNames[column];
            types[i] = rowMeta.dataTypes[column];
        }
        Map<List<Object>, Object[]> groups = new LinkedHashMap<>();
        for (Object[] row : rows) {
            List<Object> key = new ArrayList<>(groupColumns.length);
            for (int column : groupColumns) {
                key.add(row[column]);
            }
            Object[] group = groups.computeIfAbsent(key, k -> {
                Object[] values = new Object[width];
                k.toArray(values);
                return values;
            });
            for (int i = 0; i < sumColumns.size(); i++) {
                BigDecimal value = (BigDecimal) DataType.BigDecimalType.convert(row[sumColumns.get(i)]);
                BigDecimal total = (BigDecimal) group[groupColumns.length + i];
                // SQL-like: nulls are skipped, and a group whose values are all null sums to null.
                group[groupColumns.length + i] = value == null ? total : total == null ? value : total.add(value);
            }
        }
        RowMeta meta = new RowMeta(names, types);
        List<Object[]> result = new ArrayList<>(groups.size());
        for (Object[] group : groups.values()) {
            result.add(meta.convert(group));
        }
        return new DataSet(meta, result);
    }
}
