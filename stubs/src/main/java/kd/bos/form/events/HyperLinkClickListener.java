// Stand-in for the host platform: told when a hyperlink cell is clicked.
package kd.bos.form.events;

public interface HyperLinkClickListener {

    void hyperLinkClick(HyperLinkClickEvent e);
}
