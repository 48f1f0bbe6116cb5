/*
 * Background worker that drains a queue of sender records into mongodb for one bus. run loops
 * forever: it peeks at the head record, inserts it through the mongodb service, and removes it
 * only after the insert succeeds, so a failing record is retried instead of dropped. When the
 * queue is empty, it waits on this object until beginStart notifies it.
 */
package cn.com.ralvazo.utility.app.bus.impl.service;

import cn.com.ralvazo.utility.app.bus.config.ConfigBus;
import cn.com.ralvazo.utility.app.bus.impl.adapter.io.outer.mongodb.MongoDbBusService;
import cn.com.ralvazo.utility.app.bus.impl.vo.mongodb.table.SenderInfoVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.table.TGlobalBusVo;
import cn.com.ralvazo.utility.util.java_util.FIFOLinkedList;

import java.io.IOException;
import java.text.SimpleDateFormat;

/**
 * 用于底部最下层send数据到Mongodb数据库的线程
 */
public class SenderThread implements Runnable {

	/**
	 * The queue is shared with producers, which must call beginStart after adding records.
	 */
	private FIFOLinkedList<SenderInfoVo> msgQueue;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private MongoDbBusService mongoDbBusService;
	private TGlobalBusVo busVo;
	
	public SenderThread(FIFOLinkedList<SenderInfoVo> msgQueue,MongoDbBusService mongoDbBusService,TGlobalBusVo busVo){
		this.msgQueue = msgQueue;
		this.mongoDbBusService = mongoDbBusService;
		this.busVo = busVo;
	}
	
	
	@Override
	public void run() {
		// The back-off doubles after each failed send and then caps. With MIN 100 and MAX 1000,
		// the sleeps run 200, 400, 800, 1600, then 1000 from then on.
		long sleepTime = ConfigBus.MIN_SLEEP_TIME;
		
		//不断查询队列，如果查询到结果，就把结果发送到对应的mongodb数据表中，并且移除队列
		while(true)
		{
			if(msgQueue.size()>0)
			{
				// Peeks without removing; poll runs only after a successful send.
				SenderInfoVo vo = msgQueue.get(0);
				try {
					sendDataToMongoDb(vo);
					msgQueue.poll();
					
					// A short pause between successful sends.
					Thread.sleep(ConfigBus.MIN_SLEEP_TIME);
				} catch (Exception e) {
					if(sleepTime>=ConfigBus.MAX_SLEEP_TIME)
					{
						sleepTime = ConfigBus.MAX_SLEEP_TIME;
					}
					else{
						sleepTime = sleepTime * 2;
					}
					try {
						Thread.sleep(sleepTime);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					e.printStackTrace();
				}
			}else{//如果队列中没有元素，就挂起线程等待
				// Waits on this object; beginStart must be called after enqueuing, or the thread
				// sleeps until the next notify. The size is checked again under the lock before
				// waiting.
				synchronized (this) {
					try {
						if(msgQueue.size()==0)
							this.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			
			}
		}
	}

	
	private void sendDataToMongoDb(SenderInfoVo senderInfo) throws Exception
	{//失败继续发送3次，如果失败抛出异常
		IOException ex = null;
		// Up to three attempts; ex is cleared at the start of each one, so only a failure of the
		// last attempt leads to the exception below.
		for (int i=0;i<3;i++) {
			ex = null;
			try{
				mongoDbBusService.insertData(senderInfo,busVo);
				break;
			}
			catch(Throwable e)
			{
				try {
					// Sleeps after every failed attempt, including the third, before building the
					// exception.
					Thread.sleep(ConfigBus.MIN_SLEEP_TIME);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				ex = new IOException(dateFormat.format(senderInfo.getSendDate())+":发送三次后，仍然无法连接到mongodb:"+this.busVo.getIp()+"服务器"+"，发送"+senderInfo.getSenderId()+"的消息总线"+senderInfo.getBusId()+"失败！");
				e.printStackTrace();
			}
		}
		
		if(ex!=null)
		{
			throw new Exception("把senderInfoVo存入mongodb出错",ex);
		}
	}
	
	
	/**
	 * 唤醒线程
	 */
	public synchronized void beginStart(){
		System.out.println("--------------------------------------------》发送总线线程被唤醒了");
		// Being synchronized, this holds the monitor that notifyAll needs, which is the same one
		// run waits on, so a waiting run resumes and re-checks the queue.
		this.notifyAll();
	}
	
}
