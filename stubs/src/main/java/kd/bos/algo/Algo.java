// Stand-in for the host platform: creates in-memory Algo data sets from inputs.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.List;

public class Algo {
    public static Algo create(String algoKey) {
        return new Algo();
    }

    public DataSet createDataSet(Input[] inputs) {
        RowMeta rowMeta = inputs[0].getRowMeta();
        List<Object[]> rows = new ArrayList<>();
        for (Input input : inputs) {
            for (Object[] values : input.getRows()) {
                rows.add(rowMeta.convert(values));
            }
        }
        return new DataSet(rowMeta, rows);
    }
}
