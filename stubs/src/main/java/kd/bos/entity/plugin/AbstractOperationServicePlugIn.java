// Stand-in for the host platform: base of an operation's server plug-ins (validators; the option's variables).
package kd.bos.entity.plugin;

import kd.bos.dataentity.OperateOption;

public class AbstractOperationServicePlugIn {

    private OperateOption option;

    public void setOption(OperateOption option) {
        this.option = option;
    }

    public OperateOption getOption() {
        return option;
    }

    public void onAddValidators(AddValidatorsEventArgs e) {
    }
}
