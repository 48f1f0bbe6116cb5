/*
 * Works with numeric tree node ids where each level below the top takes spanLog decimal digits and
 * the top level allows up to maxTopNodelCount nodes. Every public method rebuilds the per-level
 * divisor table with init, then uses remainders and integer division against it to find a node's
 * level, parent, top-level ancestor or next sibling id; id 0 acts as the root.
 */
package cn.com.ralvazo.utility.tree.impl;

import cn.com.ralvazo.utility.tree.ITreeUtil;

public class TreeUtilImpl implements ITreeUtil {

    // 顶层最大节点数
    private long maxTopNodelCount = 2000L;

    private int getOneNodelLevelSpan(int maxLevel, int spanLog) {
        // One level's divisor, 10^spanLog; spanLog 2 gives 100.
        return (int)Math.pow(10, spanLog);
    }

    /**
     * 获取最大层级节点数
     * @Param: [maxLevel, spanLog]
     * @Return: java.lang.Long
     */
    private long getMaxNodelId(int maxLevel, int spanLog) {
        // Matches nodeModule[0] from init: maxLevel 3, spanLog 2 gives 2000 × 10^4 = 20000000.
        long l = maxTopNodelCount * (long)(Math.pow(10, (maxLevel-1)*spanLog));
        return l;
    }

    /**
     * 生成节点序号拼接模数
     * @Param: [maxLevel, spanLog]
     * @Return: long[]
     */
    private long[] init(int maxLevel, int spanLog) {
        // Index 0 is the top-level bound, index maxLevel is 1, and each index between is one span
        // larger than the next; maxLevel 3, spanLog 2 yields [20000000, 10000, 100, 1].
        long[] nodeModule = new long[maxLevel + 1];
        int oneSpan = getOneNodelLevelSpan(maxLevel, spanLog); // 一层跨度
        nodeModule[nodeModule.length - 1] = 1L;
        long module = 1L;
        for (int i=nodeModule.length - 2; i>0; i--) {
            module = module * oneSpan;
            nodeModule[i] = module;
        }
        nodeModule[0] = module * maxTopNodelCount;
        return nodeModule;
    }

    /**
     * 查找nodeId碰到上级节点范围时最大nodeId
     * @Param: [nodeId, maxLevel, spanLog]
     * @Return: long
     */
    public long getNodeIdUpRange(long nodeId, int maxLevel, int spanLog) {
        long[] nodeModule = init(maxLevel, spanLog);
        long nodeIdUpRange = -1L;
        if (nodeId == 0L) {
            nodeIdUpRange = getMaxNodelId(maxLevel, spanLog);
        } else {
            int len = nodeModule.length;
            for (int i=0; i<len; i++) {
                // The coarsest divisor that divides the id marks its level, so adding it gives the
                // next sibling: 30500 → 30600, 30000 → 40000.
                if (nodeId%nodeModule[i] == 0L) {
                    nodeIdUpRange = nodeId + nodeModule[i];
                    break;
                }
            }
        }
        return nodeIdUpRange;
    }

    /**
     * 返回最顶层的父节点最大id
     * @Param: [nodeId, maxLevel, spanLog]
     * @Return: long
     */
    public long getTopLevelNodeId(long nodeId, int maxLevel, int spanLog) {
        long[] nodeModule = init(maxLevel, spanLog);
        if (nodeId == 0L) {
            return 0L;
        }
        // Drops all digits below the top level: 30501 → 30000.
        return nodeId/nodeModule[1] * nodeModule[1]; // /为整除
    }

    /**
     * 获取节点所在的深度值
     * @Param: [nodeId, maxLevel, spanLog]
     * @Return: int
     */
    public int getNodeLevel(long nodeId, int maxLevel, int spanLog) {
        long[] nodeModule = init(maxLevel, spanLog);
        int len = nodeModule.length;
        for (int i=0; i<len; i++) {
            // 30000 is level 1, 30500 level 2, 30501 level 3; 0 divides by everything, so it is
            // level 0.
            if (nodeId%nodeModule[i] == 0L) {
                return i;
            }
        }
        return nodeModule.length;
    }

    /**
     * 查找父节点id
     * @Param: [nodeId, maxLevel, spanLog]
     * @Return: long
     */
    public long getParentId(long nodeId, int maxLevel, int spanLog) {
        long[] nodeModule = init(maxLevel, spanLog);
        long parendId = -1L;
        if (nodeId == 0L) {
            parendId = 0;
        } else {
            // From the finest divisor up, the first one leaving a remainder is the parent's level;
            // truncating to it gives 30501 → 30500, 30500 → 30000, 30000 → 0.
            for (int i=nodeModule.length-1; i>=0L; i--) {
                if (nodeId%nodeModule[i] > 0L) {
                    parendId = nodeId/nodeModule[i] * nodeModule[i];
                    break;
                }
            }
        }
        return parendId;
    }
}
