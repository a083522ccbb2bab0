// Stand-in for the host platform: told when a row of a bill list is clicked.
package kd.bos.list.events;

public interface ListRowClickListener {

    void listRowClick(ListRowClickEvent evt);
}
