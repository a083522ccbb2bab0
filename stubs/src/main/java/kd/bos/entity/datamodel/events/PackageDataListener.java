// Stand-in for the host platform: told when a list formats a cell.
package kd.bos.entity.datamodel.events;

public interface PackageDataListener {

    void packageData(PackageDataEvent e);
}
