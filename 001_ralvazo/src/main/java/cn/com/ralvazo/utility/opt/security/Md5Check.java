/*
 * Records an MD5 digest for a file, or for every file under a directory, then rechecks them on a
 * timer and ends the JVM with status 1 as soon as any digest differs. check fills the static
 * fileMd5Map through initFileMd5Map before it schedules the timer task, so the task always
 * compares against a filled map. The static count makes later check calls return a status message
 * without rescanning or starting another timer.
 */
package cn.com.ralvazo.utility.opt.security;

import cn.com.ralvazo.utility.Beans;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class Md5Check {

	private static int count = 0;
	/**
	 * Default period of 30 * 60 * 1000 = 1,800,000 ms (30 minutes), used when cycleTime is 0.
	 */
	private static long DEF_CYCLE_TIME = 30 * 60 * 1000L;
	private static Map<String, String> fileMd5Map = new HashMap<String, String>();

	public static String check(final String checkFile,final String msgOutputFile,long cycleTime) throws IOException {
		if (count != 0) {
			return "安全校验程序运行中.....";
		}
		count++;

		initFileMd5Map(checkFile);
		startTimerTask(checkFile,msgOutputFile,cycleTime);

		return "安全校验程序开始运行......";
	}

	private static void startTimerTask(final String checkFile,final String msgOutputFile, long cycleTime) {
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				try {
					checkFileMd5(checkFile);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			private void checkFileMd5(String checkFile) throws IOException {
				File f;
				f = new File(checkFile);
				if (f.isFile()) {
					String org = fileMd5Map.get(f.getAbsolutePath());
					String cur = Beans.md5.getMD5(f);
					// A file created after the first pass has no map entry, so org is null, the
					// comparison fails and the process exits as well.
					if (!cur.equals(org)) {
						System.out.println("文件" + f.getAbsolutePath() + "md5发生变化，系统退出。");
						System.out.println("md5原值[" + org + "],md5现值[" + cur + "].");
						if(Beans.strUtil.isNotEmpty(msgOutputFile)){
							System.out.println("信息记录在[" + msgOutputFile + "]文件中。");
							Beans.fileUtil.writeTextFile(msgOutputFile, "文件[" + f.getAbsolutePath() + "]md5原值[" + org + "],md5现值[" + cur + "].", "UTF-8", false);
						}
						System.exit(1);
					}
				} else {
					File[] children = f.listFiles();
					for (File file : children) {
						checkFileMd5(file.getAbsolutePath());
					}
				}
			}
		};
		// The first run comes 1000 ms after scheduling, then one run per period; for example,
		// cycleTime 0 gives runs at 1 s and then every 1,800,000 ms.
		Timer timer = new Timer();
		if (cycleTime == 0L) {
			timer.schedule(task, 1000, DEF_CYCLE_TIME);
		} else {
			timer.schedule(task, 1000, cycleTime);
		}
	}

	private static void initFileMd5Map(String checkFile) throws IOException {
		File f;
		f = new File(checkFile);
		if (f.isFile()) {
			fileMd5Map.put(f.getAbsolutePath(), Beans.md5.getMD5(f));
		} else {
			File[] children = f.listFiles();
			for (File file : children) {
				System.out.println(file.getAbsolutePath());
				initFileMd5Map(file.getAbsolutePath());
			}
		}
	}
}
