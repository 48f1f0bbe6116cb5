/*
 * Tracks one transfer's progress and outcome. It records the bytes sent so far, a start date fixed
 * at construction and an activity date that moves with each progress update. It also holds a state
 * code from the four constants and the local and remote paths, append flag, skip and length. The
 * size and date accessors are synchronized so a transfer thread can update them while another
 * thread reads. timeOut measures from the start date, not the last activity.
 */
package cn.com.ralvazo.utility.net.ftp;

import java.util.Date;

public class FTPTransferInfo  {
	/**
	 * State codes: RUNNING is set by the constructor, SUCCESS by setStateFinished, and any code by
	 * setState.
	 */
	public static final int RUNNING = 0;
	public static final int SUCCESS = 1;
	public static final int ABORT = -1;
	public static final int FAIL = -2;

	private long putSize=0;
	
	private Date activeDate ;
	private Date startDate = new Date();
		
	private int transferState; 
	
	private Exception error;
	
	private FTPHost host;
		
	private String localPathFilename;
	
	private String remotePathFilename;
	
	private boolean append;
	
	private long skip;
	
	private long len;
	
	public FTPTransferInfo(){
		activeDate=new Date();
		transferState=RUNNING;
	}
	public String toString() {
		
		return "Host="+getHost()+" localFile="+getLocalPathFilename()+" remoteFile="+getRemotePathFilename();
	}
	
	public void  setPutSize(long aPutSize) {
		putSize=aPutSize;
		// Any size update also counts as activity and moves activeDate to now.
		restActiveDate();
	}

	public void  setError(Exception aError){
		error=aError;
	}
	
	public void  setHost(FTPHost aHost){
		host=aHost;
	}
	
	public void  setLocalPathFilename(String aFilename){
		localPathFilename=aFilename;
	}
	
	public void setRemotePathFilename(String aRemoteFile){
		remotePathFilename=aRemoteFile;
	}
	
	public void setAppend(boolean aAppend){
		append=aAppend;
	}
	
	public void setSkip(long aSkip){
		skip=aSkip;
	}
	
	public void setLen(long aLen){
		len=aLen;
	}
	
	/**
	 * Synchronized so concurrent increments from transfer threads are not lost.
	 */
	public  synchronized void incPutSize(long aIncSize){
		putSize+=aIncSize;
		restActiveDate();
	}
	
	public synchronized  void restActiveDate(){
		activeDate=new Date();
	}
	
	
	public synchronized  long getPutSize(){
		return putSize;
	}
	
	public synchronized Date getActiveDate(){
		return activeDate;
	}
	
	public synchronized Date getStartDate(){
		return startDate;
	}
	
	

	public Exception getError() {
		return error;
	}

	public int getTransferState() {
		return transferState;
	}

	public FTPHost getHost() {
		return host;
	}

	public String getLocalPathFilename(){
		return localPathFilename;
	}

	public String getRemotePathFilename(){
		return remotePathFilename;
	}
	
	public boolean isAppend(){
		return append;
	}

	public long getSkip(){
		return skip;
	}
	
	public long getLen(){
		return len;
	}
	
	public void setStateFinished() {
		transferState = SUCCESS;
	}

	/**
	 * Only SUCCESS counts; RUNNING, FAIL and ABORT all return false here.
	 */
	public boolean finished() {
		return transferState == SUCCESS;
	}
	
	public boolean terminate() {
		return transferState == ABORT;
	}

	public void setState(int aState,Exception e) {
		transferState = aState;
		error=e;
	}

	/**
	 * @param expMills 过期毫秒数
	 * @return 是否已经过期
	 */
	public boolean timeOut( long expMills ){
		// A transfer started 10000 ms ago with expMills 5000 gives 10000 > 5000, true. Progress
		// does not push this out, because startDate never changes.
		return (System.currentTimeMillis() - startDate.getTime() > expMills);
	}

}
