// Stand-in for the host platform: one row of an Algo data set, read by column name.
package kd.bos.algo;

import java.math.BigDecimal;

public class Row {
    private final RowMeta rowMeta;
    private final Object[] values;

    Row(RowMeta rowMeta, Object[] values) {
        this.rowMeta = rowMeta;
        this.values = values;
    }

    public Object get(String field) {
        return values[rowMeta.getFieldIndex(field)];
    }

    public String getString(String field) {
        return (String) DataType.StringType.convert(get(field));
    }

    public Long getLong(String field) {
        return (Long) DataType.LongType.convert(get(field));
    }

    public Integer getInteger(String field) {
        return (Integer) DataType.IntegerType.convert(get(field));
    }

    public BigDecimal getBigDecimal(String field) {
        return (BigDecimal) DataType.BigDecimalType.convert(get(field));
    }
}
