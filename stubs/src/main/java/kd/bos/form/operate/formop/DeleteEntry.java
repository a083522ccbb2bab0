// Stand-in for the host platform: the operation deleting an entry's current row.
package kd.bos.form.operate.formop;

import kd.bos.form.operate.EntryGridOperate;

public class DeleteEntry extends EntryGridOperate {

    public DeleteEntry(String operateKey) {
        super(operateKey);
    }
}
