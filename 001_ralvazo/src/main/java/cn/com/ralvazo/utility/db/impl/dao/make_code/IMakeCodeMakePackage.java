package cn.com.ralvazo.utility.db.impl.dao.make_code;

/**
 * 自动生成代码时的获取包名的方法
 *
 */
public interface IMakeCodeMakePackage {
    /**
     *
     * @param defPackage 默认包名
     * @param tablename 表名
     * @return 返回包名
     */
    String getVoPackageName(String defPackage,String tablename);
}
