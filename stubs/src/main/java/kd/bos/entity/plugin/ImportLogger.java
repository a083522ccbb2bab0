// Stand-in for the host platform: the log of an import batch (the stand-in reports through the ApiResult).
package kd.bos.entity.plugin;

public class ImportLogger {
}
