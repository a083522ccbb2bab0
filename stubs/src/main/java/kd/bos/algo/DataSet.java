// Stand-in for the host platform: an in-memory Algo data set, read once row by row; copy() gives an unread copy.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataSet implements Iterable<Row>, Iterator<Row>, AutoCloseable {
    private static final Pattern ALIAS = Pattern.compile("(?is)(.*\\S)\\s+as\\s+([\\p{L}\\p{N}_$.]+)");

    private final RowMeta rowMeta;
    private List<Object[]> rows;
    private int cursor;

    DataSet(RowMeta rowMeta, List<Object[]> rows) {
        this.rowMeta = rowMeta;
        this.rows = rows;
    }

    private List<Object[]> unread() {
        if (rows == null) {
            throw new IllegalStateException("The data set is closed");
        }
        return new ArrayList<>(rows.subList(cursor, rows.size()));
    }

    // A data set derived from this one takes over its unread rows, which leaves this one read to the end.
    private List<Object[]> take() {
        List<Object[]> unread = unread();
        cursor = rows.size();
        return unread;
    }

    public RowMeta getRowMeta() {
        return rowMeta;
    }

    public boolean isEmpty() {
        return !hasNext();
    }

    @Override
    public boolean hasNext() {
        return !unread().isEmpty();
    }

    @Override
    public Row next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return new Row(rowMeta, rows.get(cursor++));
    }

    @Override
    public Iterator<Row> iterator() {
        return this;
    }

    public DataSet copy() {
        return new DataSet(rowMeta, unread());
    }

    public DataSet filter(String expression) {
        AlgoExpr condition = new AlgoExpr(expression, rowMeta);
        List<Object[]> result = new ArrayList<>();
        for (Object[] row : take()) {
            if (Boolean.TRUE.equals(condition.evaluate(row))) {
                result.add(row);
            }
        }
        return new DataSet(rowMeta, result);
    }

    public DataSet select(String fields) {
        List<String> items = AlgoExpr.splitList(fields);
        List<Object[]> source = take();
        String[] names = new String[items.size()];
        DataType[] types = new DataType[items.size()];
        Object[][] result = new Object[source.size()][items.size()];
        for (int i = 0; i < items.size(); i++) {
            String expression = items.get(i).trim();
            Matcher alias = ALIAS.matcher(expression);
            names[i] = alias.matches() ? alias.group(2) : expression;
            expression = alias.matches() ? alias.group(1).trim() : expression;
            int column = rowMeta.indexOf(expression);
            AlgoExpr value = column < 0 ? new AlgoExpr(expression, rowMeta) : null;
            types[i] = column < 0 ? null : rowMeta.dataTypes[column];
            for (int r = 0; r < source.size(); r++) {
                result[r][i] = column < 0 ? value.evaluate(source.get(r)) : source.get(r)[column];
                if (types[i] == null && result[r][i] != null) {
                    types[i] = DataType.typeOf(result[r][i]);
                }
            }
            if (types[i] == null) {
                types[i] = DataType.StringType;
            }
        }
        RowMeta meta = new RowMeta(names, types);
        List<Object[]> rows = new ArrayList<>(source.size());
        for (Object[] row : result) {
            rows.add(meta.convert(row));
        }
        return new DataSet(meta, rows);
    }

    public DataSet distinct() {
        Map<List<Object>, Object[]> unique = new LinkedHashMap<>();
        for (Object[] row : take()) {
            unique.putIfAbsent(Arrays.asList(row), row);
        }
        return new DataSet(rowMeta, new ArrayList<>(unique.values()));
    }

    public DataSet union(DataSet other) {
        List<Object[]> all = take();
        for (Object[] row : other.take()) {
            all.add(rowMeta.convert(row));
        }
        return new DataSet(rowMeta, all);
    }

    public GroupbyDataSet groupBy(String[] groupFields) {
        return new GroupbyDataSet(rowMeta, take(), groupFields);
    }

    @Override
    public void close() {
        rows = null;
    }
}
