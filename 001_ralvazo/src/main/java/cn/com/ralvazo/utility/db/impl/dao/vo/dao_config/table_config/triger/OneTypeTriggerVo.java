/*
 * Holds trigger class names in an insertion-ordered set without duplicates; callers add to the
 * live set returned by the getter.
 */
package cn.com.ralvazo.utility.db.impl.dao.vo.dao_config.table_config.triger;

import java.util.LinkedHashSet;

public class OneTypeTriggerVo {

    private LinkedHashSet<String> triggerClass = new LinkedHashSet<>();

    public LinkedHashSet<String> getTriggerClass() {
        return triggerClass;
    }

    public void setTriggerClass(LinkedHashSet<String> triggerClass) {
        this.triggerClass = triggerClass;
    }

}
