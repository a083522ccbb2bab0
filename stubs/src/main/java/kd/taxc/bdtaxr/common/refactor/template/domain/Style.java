// Stand-in for the tax apps' base module: the style of a template cell (locked or fillable).
package kd.taxc.bdtaxr.common.refactor.template.domain;

public class Style {

    private Boolean locked = Boolean.FALSE;

    public Boolean getLocked() {
        return locked;
    }

    public void setLocked(Boolean locked) {
        this.locked = locked;
    }
}
