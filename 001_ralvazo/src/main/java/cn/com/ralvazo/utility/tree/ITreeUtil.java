package cn.com.ralvazo.utility.tree;

/**
 * Node ids encode their path: each level below the top takes spanLog decimal digits, and the top
 * level holds up to 2000 nodes.
 */
public interface ITreeUtil {

	/**
	 * 查找nodeId碰到上级节点范围时最大nodeId
	 * @Param: [nodeId, maxLevel, spanLog]
	 * @Return: long
	 */
    long getNodeIdUpRange(long nodeId, int maxLevel, int spanLog);

    /**
     * 返回最顶层的父节点最大id
     * @Param: [nodeId, maxLevel, spanLog]
     * @Return: long
     */
    long getTopLevelNodeId(long nodeId, int maxLevel, int spanLog);

    /**
     * 获取节点所在的深度值
     * @Param: [nodeId, maxLevel, spanLog]
     * @Return: int
     */
    int getNodeLevel(long nodeId, int maxLevel, int spanLog);

    /**
     * 查找父节点id
     * @Param: [nodeId, maxLevel, spanLog]
     * @Return: long
     */
    long getParentId(long nodeId, int maxLevel, int spanLog);
}
