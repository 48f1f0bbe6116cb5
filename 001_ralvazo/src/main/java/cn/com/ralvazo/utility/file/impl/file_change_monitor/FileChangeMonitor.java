/*
 * Watches directory trees for create, delete and modify events and reports them to a callback. The
 * constructor opens a WatchService, walks each configured root, and registers every directory that
 * no excluded prefix matches, mapping its WatchKey to the directory and user data in keys. run
 * blocks on take and maps each signalled key back to its directory. It resolves each event's child
 * path, forwards the allowed ones to onFileChange, and registers newly created subdirectories.
 * Keys that become invalid are removed, and run returns once none remain.
 */
package cn.com.ralvazo.utility.file.impl.file_change_monitor;

import cn.com.ralvazo.utility.file.impl.file_change_monitor.vo.FileChangeInfoVo;
import cn.com.ralvazo.utility.file.impl.file_change_monitor.vo.FileChangeMonitorConfigVo;
import cn.com.ralvazo.utility.file.impl.file_change_monitor.vo.WatchKeyValueVo;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 文件,文件夹变化监听<br>
 * 监听单机文件变化，自动监听新建的子文件和文件夹<br>
 * 删除的文件夹需要再监听<br>
 * 
 * 
 * @param <T>
 *            自定义用户数据，这是每个监听路径的监听数据
 */
public class FileChangeMonitor<T> implements Runnable
{
	/**
	 * 监听对象
	 */
	private WatchService watcher = null;
	/**
	 * 根据WatchKey定位当前的上下文
	 */
	private Map<WatchKey, WatchKeyValueVo<T>> keys = new HashMap<WatchKey, WatchKeyValueVo<T>>();
	/**
	 * 文件监听事件接口
	 */
	private IFileChangeMonitorEvent<T> event = null;
	/**
	 * 文件监听配置类
	 */
	private FileChangeMonitorConfigVo<T> monitorConfig = null;

	/**
	 * 监听的文件夹数量
	 */
	private int monitorCount = 0;

	/**
	 * 文件变化监听器
	 * 
	 * @param _event
	 *            监听事件
	 * @param _monitorConfig
	 *            监听配置
	 * @throws IOException
	 *             初始化异常
	 */
	public FileChangeMonitor(IFileChangeMonitorEvent<T> _event, FileChangeMonitorConfigVo<T> _monitorConfig)
			throws IOException
	{
		// 参数的合法性
		if (_event == null)
		{
			throw new RuntimeException("监控事件响应类不可以为空");
		}
		event = _event;
		monitorConfig = _monitorConfig;

		// 准备初始化
		event.onInitBegin();

		if (this.watcher == null)
		{
			this.watcher = FileSystems.getDefault().newWatchService();
		}

		// Each root must exist; the first missing one throws after onInitBegin has already run, so
		// onInitEnd is not called.
		Set<String> list = monitorConfig.getPaths();
		for (String dir : list)
		{
			File f = new File(dir);
			if (!f.exists())
			{
				throw new IOException(String.format("%s is not exists", dir));
			}
			Path p = Paths.get(dir);
			registerAll(p, monitorConfig.getTargetObj());
		}
		// 初始化完成
		event.onInitEnd();
	}

	@SuppressWarnings("unchecked")
	static <T> WatchEvent<T> cast(WatchEvent<?> event)
	{
		// An unchecked cast lets the event context be read as a Path, which holds for the ENTRY_*
		// kinds registered here.
		return (WatchEvent<T>) event;
	}

	/**
	 * 注册一个监听
	 * 
	 * @param dir
	 *            文件路径
	 * @param targetObj
	 *            该路径对应的用户数据
	 * @throws IOException
	 */
	private void register(Path dir, T targetObj) throws IOException
	{
		// 注册事件
		WatchKey key = dir.register(this.watcher, StandardWatchEventKinds.ENTRY_CREATE,
				StandardWatchEventKinds.ENTRY_DELETE, StandardWatchEventKinds.ENTRY_MODIFY);
		WatchKeyValueVo<T> vo = new WatchKeyValueVo<T>();
		vo.setPath(dir);
		vo.setTargetObj(targetObj);
		this.keys.put(key, vo);

		this.monitorCount++;
		// The count rises on every register call and is passed to excuteSleep, so the callback can
		// throttle a large initial walk.
		event.excuteSleep(monitorCount);
	}

	private boolean canMonitor(String filePath)
	{
		String s = filePath;
		// Backslashes become "/" and a trailing "/" is added, while noMonitorPaths entries are
		// matched as given. With the entry "C:/data/tmp/", "C:\data\tmp" becomes "C:/data/tmp/"
		// and is excluded, but "C:/data/tmpx" becomes "C:/data/tmpx/" and is not.
		s = s.replaceAll("\\\\", "/");
		// 确保末尾一定有"/"分隔符.
		if (!s.endsWith("/"))
		{
			s += "/";
		}

		boolean canMonitor = true; // 默认是可以监听的

		for (String noMonitor : this.monitorConfig.getNoMonitorPaths())
		{
			if (s.startsWith(noMonitor))
			{
				canMonitor = false;
				break;
			}
		}
		return canMonitor;
	}

	/**
	 * 注册当前文件夹及其子文件夹
	 * 
	 * @param start
	 *            开始路径
	 * @param targetObj
	 *            该路径对应的用户数据
	 * @throws IOException
	 */
	private void registerAll(final Path start, final T targetObj) throws IOException
	{
		// 注册文件夹
		Files.walkFileTree(start, new SimpleFileVisitor<Path>()
		{
			@Override
			public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException
			{
				// An excluded directory is skipped but still walked, and its children share its
				// prefix, so they are excluded too. A registration error goes to onRegPathFailed,
				// whose result decides whether the walk continues.
				try
				{
					String s = dir.toFile().getAbsolutePath();
					if (canMonitor(s))
					{
						register(dir, targetObj);
					}
				}
				catch (Throwable t)
				{
					t.printStackTrace();
					return event.onRegPathFailed(dir, attrs, t);
				}
				return FileVisitResult.CONTINUE;
			}

			@Override
			public FileVisitResult visitFileFailed(Path file, IOException exc) throws IOException
			{
				return event.onVisitFileFailed(file, exc);
			}
		});
	}

	@Override
	public void run()
	{
		for (;;)
		{
			// 等待监听事件
			WatchKey key = null;
			try
			{
				key = this.watcher.take();
			}
			catch (InterruptedException e)
			{
				event.onWatchTakeError(e);
			}
			if (key == null)
			{
				continue;
			}
			WatchKeyValueVo<T> wkvvo = this.keys.get(key);
			Path dir = wkvvo.getPath();
			if (dir == null)
			{
				continue;
			}
			for (WatchEvent<?> pollEvent : key.pollEvents())
			{
				WatchEvent.Kind kind = pollEvent.kind();

				// OVERFLOW carries no file name, so it cannot be resolved and is skipped.
				if (kind == StandardWatchEventKinds.OVERFLOW)
				{
					continue;
				}

				@SuppressWarnings("unchecked")
				WatchEvent<Path> ev = cast(pollEvent);
				Path name = ev.context();
				Path child = dir.resolve(name);
				FileChangeInfoVo<T> fileChangeInfo = new FileChangeInfoVo<T>();
				fileChangeInfo.setOpKind(pollEvent.kind());
				fileChangeInfo.setFilename(child.toString());
				fileChangeInfo.setTargetObj(wkvvo.getTargetObj());
				// Excluded paths are not reported, but a created directory still reaches
				// registerAll, which runs canMonitor again.
				if (this.canMonitor(fileChangeInfo.getFilename()))
				{
					event.onFileChange(fileChangeInfo);
				}
				// 创建事件后，对子文件夹进行监听(如果是删除和修改事件则不用处理)
				if (kind == StandardWatchEventKinds.ENTRY_CREATE)
				{
					try
					{
						if (Files.isDirectory(child, LinkOption.NOFOLLOW_LINKS))
						{
							// registerAll walks the whole new tree, so subdirectories already
							// present when the event is read get registered too. They receive the
							// config's targetObj.
							this.registerAll(child, monitorConfig.getTargetObj());
						}
					}
					catch (IOException x)
					{
						x.printStackTrace();
						event.onAutoAddNewPathError(x);
					}
				}
			}
			// 重置WatchKey
			boolean valid = key.reset();
			// 如果不可以用，移除
			if (!valid)
			{
				// reset returns false once the key is cancelled or its directory is gone.
				this.keys.remove(key);
				// 如果队列为空，退出监听
				if (this.keys.isEmpty())
				{
					break;
				}
			}
		}
	}

	public int getMonitorCount()
	{
		return monitorCount;
	}
}
