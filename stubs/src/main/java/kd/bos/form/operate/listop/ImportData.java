// Stand-in for the host platform: the operation starting an import.
package kd.bos.form.operate.listop;

import kd.bos.form.operate.AbstractOperate;

public class ImportData extends AbstractOperate {

    public ImportData(String operateKey) {
        super(operateKey);
    }
}
