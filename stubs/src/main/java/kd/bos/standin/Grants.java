// Stand-in for the host platform: permissions, read from the grant records (bos_perm_grant) a run puts in; none by default.
package kd.bos.standin;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public final class Grants {

    public static final String ENTITY = "bos_perm_grant";

    private Grants() {
    }

    /** The orgs on which the user holds a grant of any kind. */
    public static Set<Long> orgIds(Long userId) {
        return orgIds(userId, null);
    }

    /** The orgs on which the user holds a grant that also meets the extra condition (may be null). */
    public static Set<Long> orgIds(Long userId, QFilter condition) {
        return QueryServiceHelper.query(ENTITY, "org", new QFilter[]{new QFilter("user", "=", userId), condition}).stream()
                .map(row -> row.getLong("org")).collect(Collectors.toCollection(LinkedHashSet::new));
    }

    /** Whether the user holds a grant on the org that also meets the extra condition (may be null). */
    public static boolean has(Long userId, Long orgId, QFilter condition) {
        return QueryServiceHelper.exists(ENTITY, new QFilter[]{new QFilter("user", "=", userId), new QFilter("org", "=", orgId), condition});
    }
}
