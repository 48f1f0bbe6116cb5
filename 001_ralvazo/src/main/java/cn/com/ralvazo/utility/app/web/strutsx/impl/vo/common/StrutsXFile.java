/*
 * Holds a file's content bytes, extension and file name, read through IStrutsXFile and filled
 * through the setters here.
 */
package cn.com.ralvazo.utility.app.web.strutsx.impl.vo.common;

import cn.com.ralvazo.utility.app.web.strutsx.IStrutsXFile;

public class StrutsXFile implements IStrutsXFile {

    /**
     * Starts null while the two name strings start empty, so getFileContent returns null until
     * setFileContent runs.
     */
    private byte[] fileContent =null;
    private String fileExtName ="";
    private String filename ="";
    public void setFileContent(byte[] fileContent) {
        this.fileContent = fileContent;
    }
    public void setFileExtName(String fileExtName) {
        this.fileExtName = fileExtName;
    }
    public void setFilename(String filename) {
        this.filename = filename;
    }
    @Override
    public byte[] getFileContent() {
        return fileContent;
    }
    @Override
    public String getFileExtName() {
        return fileExtName;
    }
    @Override
    public String getFilename() {
        return filename;
    }
    
    
}
