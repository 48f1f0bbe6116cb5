/*
 * Holds four OneTypeTriggerVo groups of trigger class names: one shared by insert, update and
 * delete, and one for each of those three operations alone. Each group is created empty along with
 * the object, so a getter returns a usable group until a setter replaces it.
 */
package cn.com.ralvazo.utility.db.impl.dao.vo.dao_config.table_config.triger;

public class AllTypeTriggersVo {

    /**
     * 适用于insert、update、delete三种类型的触发器
     */
    private OneTypeTriggerVo allTriger = new OneTypeTriggerVo();


    /**
     * 仅适用于insert类型的触发器
     */
    private OneTypeTriggerVo insertTriger = new OneTypeTriggerVo();

    /**
     * 适用于update类型的触发器
     */
    private OneTypeTriggerVo updateTriger = new OneTypeTriggerVo();


    /**
     * 适用于delete类型的触发器
     */
    private OneTypeTriggerVo deleteTriger = new OneTypeTriggerVo();


    public OneTypeTriggerVo getAllTriger() {
        return allTriger;
    }

    /**
     * Replaces the group outright, so passing null leaves later callers of getAllTriger with null
     * instead of an empty group.
     */
    public void setAllTriger(OneTypeTriggerVo allTriger) {
        this.allTriger = allTriger;
    }

    public OneTypeTriggerVo getInsertTriger() {
        return insertTriger;
    }

    public void setInsertTriger(OneTypeTriggerVo insertTriger) {
        this.insertTriger = insertTriger;
    }

    public OneTypeTriggerVo getUpdateTriger() {
        return updateTriger;
    }

    public void setUpdateTriger(OneTypeTriggerVo updateTriger) {
        this.updateTriger = updateTriger;
    }

    public OneTypeTriggerVo getDeleteTriger() {
        return deleteTriger;
    }

    public void setDeleteTriger(OneTypeTriggerVo deleteTriger) {
        this.deleteTriger = deleteTriger;
    }

}
