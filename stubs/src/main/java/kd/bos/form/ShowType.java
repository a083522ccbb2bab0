// Stand-in for the host platform: where a shown form opens (the stand-in opens every form as a child view).
package kd.bos.form;

public enum ShowType {
    Modal, InContainer, MainNewTabPage
}
