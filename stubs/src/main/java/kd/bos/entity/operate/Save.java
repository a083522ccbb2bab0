// Stand-in for the host platform: the save operation as handed to beforeDoOperation.
package kd.bos.entity.operate;

import kd.bos.form.operate.AbstractOperate;

public class Save extends AbstractOperate {

    public Save(String operateKey) {
        super(operateKey);
    }
}
