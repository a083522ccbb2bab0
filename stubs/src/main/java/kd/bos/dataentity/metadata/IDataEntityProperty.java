// Stand-in for the host platform: a property of an entity (its key, caption and storage column).
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.entity.LocaleString;

public interface IDataEntityProperty {

    String getName();

    LocaleString getDisplayName();

    String getAlias();
}
