/*
 * Downloads one file over HTTP by splitting it into byte-range blocks that run on a shared
 * executor, while one coordinating runnable on the same executor supervises them. The runnable
 * resumes blocks saved in DownloadStore, or creates them from a first GET response, and submits a
 * BlockDownloader for each unfinished block. It then polls every 900 ms to sum block progress,
 * save it and report it to TaskListener. Block threads report bytes through blockListener into
 * pendingBytes, which the monitor drains on each tick. Any block stopping ends the whole task
 * through finish.
 */
package com.qualedex.component.download;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 下载任务，通过Http Get实现多线程下载，线程数不超过3，单线程下载时启动新线程，主线程只负责监控进度
 */
class DownloadTask {

	private final String tag = "DownloadTask";

	private final Context context;

	private final ExecutorService executor;

	private DownloadFile file;

	private DownloadRunnable worker;

	/**
	 * Loaded from the store on resume or built by createBlocks; the monitor reads it on every tick
	 * to sum progress.
	 */
	private List<DownloadBlock> blocks = new ArrayList<>();

	/**
	 * Guarded by its own lock; cancel empties it after stopping each downloader.
	 */
	private List<BlockDownloader> workers = new ArrayList<>();

	private DownloadStore store = DownloadStore.getInstance();

	// 记录上一次刷新数据库到当前时间段的所下载数据量
	private final AtomicInteger pendingBytes = new AtomicInteger();

	private TaskListener listener;

	public DownloadTask(Context context, ExecutorService executor, DownloadFile file, TaskListener listener) {
		this.context = context;
		this.executor = executor;
		this.file = file;
		this.listener = listener;
	}

	/**
	 * Returns true if already running, and false only when the executor is null or shut down. The
	 * runnable is submitted as its own result, and its future is stored so cancel can interrupt
	 * it. A stopped task can be restarted and keeps its existing blocks list.
	 */
	public synchronized boolean start() {
		if (isRunning()) {
			return true;
		}

		if (executor == null || executor.isShutdown()) {
			return false;
		}

		worker = new DownloadRunnable();
		Future<DownloadRunnable> future = executor.submit(worker, worker);
		worker.setFuture(future);
		return true;
	}

	public synchronized boolean isRunning() {
		return worker != null && !worker.stopped;
	}

	private void notifyStatus() {
		if (listener != null) {
			listener.onStatusChanged(file);
		}
	}

	/**
	 * The store write and status callback happen only when the status changes to 4, so repeated
	 * calls (several blocks stopping) persist once, but onStopped fires on every call.
	 */
	private void finish(int resultcode, boolean isCancel) {
		if (isCancel) {
			synchronized (worker) {
				if (worker != null) {
					worker.cancel();
				}
			}
		}

		// 更新状态为停止
		int statusBefore = file.getStatus();
		file.setStatus(4);
		if (statusBefore != 4) {
			store.updateFile(context, file);
			notifyStatus();
		}

		if (listener != null) {
			listener.onStopped(file, resultcode);
		}
	}

	/**
	 * Header index 0 is usually the status line with a null key, hence the key check. The regex
	 * needs a quoted name after "attachment;", so attachment; filename="a.pdf" yields a.pdf.
	 * Otherwise the last URL segment is used, query string included, and failing that a random
	 * UUID plus ".tmp".
	 */
	private String getFileName(HttpURLConnection conn, String strUrl) {
		String fileName = null;
		String value;

		int index = 0;
		while (true) {
			value = conn.getHeaderField(index);
			if (value == null) {
				break;
			}
			String key = conn.getHeaderFieldKey(index);
			if (key != null && "content-disposition".equals(key.toLowerCase(Locale.getDefault()))) {
				Matcher m = Pattern.compile("attachment;\\s*filename\\s*=\\s*\"([^\"]*)\"").matcher(value);
				if (m.find()) {
					String name = stripPath(m.group(1));
					if (name != null && !"".equals(name.trim())) {
						return name;
					}
				}
			}
			index++;
		}

		// 取URL最后一段作为文件名
		if (strUrl != null) {
			fileName = stripPath(strUrl.substring(strUrl.lastIndexOf('/') + 1));
		}

		if (fileName == null || "".equals(fileName.trim())) {
			fileName = UUID.randomUUID() + ".tmp";
		}
		return fileName;
	}

	/**
	 * Keeps only the text after the last / or \, so "../x/y.txt" becomes "y.txt". Returns null for
	 * "." or ".." so the caller falls back to another name. The untrimmed base is returned.
	 */
	private String stripPath(String name) {
		if (name == null) {
			return null;
		}
		String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
		String trimmed = base.trim();
		if (".".equals(trimmed) || "..".equals(trimmed)) {
			return null;
		}
		return base;
	}

	/**
	 * Three blocks only when the server supports ranges and the size is at least 3,145,728 bytes;
	 * a 2,000,000-byte file gets one block.
	 */
	private int getThreadCount(HttpURLConnection conn, DownloadFile file) {
		if (HttpHelper.supportsRange(conn) && file.getFileSize() >= 3 * 1024 * 1024) {
			return 3;
		}
		return 1;
	}

	/**
	 * The monitor callbacks run on the executor thread that runs the task, not on the caller of
	 * start.
	 */
	public interface TaskListener {

		void onComplete(DownloadFile file);

		void onStopped(DownloadFile file, int result);

		/**
		 * 下载进度回调
		 *
		 * @param processSize      已下载的数据总量
		 * @param increasementSize 最近下载的数据量
		 */
		void onProgress(DownloadFile file, long processSize, int increasementSize);

		void onStatusChanged(DownloadFile file);
	}

	/**
	 * Thrown by createBlocks on a null URL, a non-200 response or an IOException; run then ends
	 * the task with code 1 if no blocks exist.
	 */
	class CreateBlockException extends Exception {

		private static final long serialVersionUID = 3459920816008528412L;

		@Override
		public String toString() {
			return "CreateBlockException";
		}
	}

	/**
	 * 下载任务真正执行过程，通过管理Thread下载块来完成，主线程仅起到监控、协调的作用
	 */
	class DownloadRunnable implements Runnable {

		private Future<DownloadRunnable> future;

		/**
		 * Set only by cancel; it ends the monitor loop and makes isRunning false.
		 */
		private boolean stopped = false;

		public void setFuture(Future<DownloadRunnable> future) {
			this.future = future;
		}

		/**
		 * A second call returns at once. Cancelling the future with interruption wakes the
		 * monitor's sleep, and the loop then exits on stopped.
		 */
		private void cancel() {
			if (stopped) {
				return;
			}

			stopped = true;
			// 取消所有下载块并清空列表
			synchronized (workers) {
				for (BlockDownloader r : workers) {
					if (r != null) {
						r.cancel();
					}
				}
				workers.clear();
			}

			if (future != null && !future.isCancelled()) {
				future.cancel(true);
			}
		}

		/**
		 * Result codes passed to finish here: 0 for a malformed URL, 1 when no blocks can be
		 * loaded or created, 2 when the executor is shut down.
		 */
		@Override
		public void run() {
			// 切换下载状态
			if (file.getStatus() != 2) {
				file.setStatus(2);
				store.updateFile(context, file);
				notifyStatus();
			}

			String sourceUrl = file.getSourceUrl();
			URL remoteUrl;
			try {
				remoteUrl = new URL(sourceUrl);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				finish(0, true);
				return;
			}

			// 初始化Blocks
			synchronized (blocks) {
				if (blocks.isEmpty()) {
					store.loadBlocks(context, blocks, file);

					if (blocks.size() <= 0) {
						try {
							createBlocks(file, remoteUrl);
						} catch (CreateBlockException e) {
							e.printStackTrace();
						} finally {
							// A RuntimeException for an unknown size also lands here with blocks
							// already cleared, and this return discards that exception.
							if (blocks.size() <= 0) {
								finish(1, true);
								return;
							}
						}
					}
				}
			}

			// 启动下载
			synchronized (workers) {
				// Completed blocks are skipped, so a resume fetches only the rest. If finish ran
				// here, monitorProgress returns at once because stopped is set.
				for (DownloadBlock _block : blocks) {
					// 任务被取消（或线程池被关闭）
					if (executor.isShutdown()) {
						finish(2, true);
						break;
					}

					// 下载未完成的Block
					if (_block.isCompleted()) {
						continue;
					}

					BlockDownloader downloader = new BlockDownloader(blockListener, _block);
					downloader.setFuture(executor.submit(downloader, downloader));
					workers.add(downloader);
				}
			}
			monitorProgress();
		}

		/**
		 * The connection is opened only to read the status, length and headers, and is always
		 * disconnected. The blocks are saved under the source URL so a later run can resume them.
		 */
		private void createBlocks(DownloadFile file, URL remoteUrl) throws CreateBlockException {
			if (remoteUrl == null) {
				throw new CreateBlockException();
			}
			HttpURLConnection conn = null;
			try {
				blocks.clear();

				conn = (HttpURLConnection) remoteUrl.openConnection();
				HttpHelper.configureConnection(conn, file.getSourceUrl());
				HttpHelper.printHeaders(tag, conn);

				conn.connect();
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new CreateBlockException();
				}

				file.setFileSize(conn.getContentLengthLong());
				if (file.getFileSize() <= 0) {
					throw new RuntimeException("Unknown file size ");
				}

				// 采取多线程下载
				int threadCount = getThreadCount(conn, file);
				// Each block gets the floor share, and the last block takes the remainder up to
				// the file's last byte. Ranges are inclusive, as DownloadBlock counts them: for
				// example, 10,000,000 bytes over 3 threads gives everySize 3,333,333 and blocks
				// 0–3,333,332, 3,333,333–6,666,665 and 6,666,666–9,999,999.
				long everySize = file.getFileSize() / threadCount;

				// 更新文件总大小，文件名
				String fileName = getFileName(conn, file.getSourceUrl());
				file.setFileName(fileName);
				store.updateFile(context, file);

				// The target file is created empty before any block downloader starts.
				File fileFinal = file.getFile();
				if (fileFinal != null && !fileFinal.exists()) {
					fileFinal.createNewFile();
				}

				int count = threadCount - 1; // 最后一个Block
				String url = file.getSourceUrl();
				for (int i = 0; i < threadCount; i++) {
					long endPosition;
					long startPosition = i * everySize;
					if (i == count) {
						endPosition = file.getFileSize() - 1;
					} else {
						endPosition = (i + 1) * everySize - 1;
					}

					DownloadBlock block = new DownloadBlock(file, url, startPosition, endPosition, 0);
					blocks.add(block);
				}

				// 保存到本地数据库
				if (!blocks.isEmpty()) {
					store.saveBlocks(context, blocks, file.getSourceUrl());
				}
			} catch (IOException e) {
				e.printStackTrace();
				blocks.clear();
				throw new CreateBlockException();
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		/**
		 * Progress is recomputed from the blocks each tick rather than accumulated, so it stays
		 * correct after a resume. For example, blocks at 1,000,000, 800,000 and 500,000 report
		 * 2,300,000. The increment is the bytes added since the previous tick.
		 */
		private void monitorProgress() {
			while (!stopped) {
				try {
					Thread.sleep(900);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// 计算总下载量
				long loadedSize = 0;
				int increasementSize = pendingBytes.getAndSet(0);
				for (DownloadBlock _block : blocks) {
					loadedSize += _block.getLoadedSize();
				}

				// 更新文件信息到数据库
				file.setLoadedSize(loadedSize);
				store.updateFile(context, file);
				store.updateBlocks(context, blocks);

				if (listener != null) {
					listener.onProgress(file, loadedSize, increasementSize);
				}

				// 文件下载完成
				if (loadedSize >= file.getFileSize()) {
					// 清除下载列表信息
					store.deleteBlocks(context, file.getSourceUrl());
					// After the block records are deleted, status 1 is saved, listeners hear
					// onComplete, and cancel stops any remaining workers and ends the loop.
					file.setStatus(1);
					store.updateFile(context, file);
					notifyStatus();

					if (listener != null) {
						listener.onComplete(file);
					}

					cancel();
					break;
				}
			}
		}
	}

	/**
	 * A block finishing does nothing, because completion is detected by the monitor. A block
	 * stopping cancels the whole task: block result 2 maps to task result 3, and any other result
	 * maps to 99.
	 */
	private BlockDownloader.BlockListener blockListener = new BlockDownloader.BlockListener() {
		@Override
		public void onComplete(BlockDownloader worker, DownloadBlock block) {
			// DO NOTHING
		}

		@Override
		public void onStopped(BlockDownloader worker, DownloadBlock block, int result) {
			int resultCode;
			switch (result) {
			case 2:
				resultCode = 3;
				break;
			default:
				resultCode = 99;
				break;

			}
			finish(resultCode, true);
		}

		@Override
		public void onProgress(BlockDownloader worker, DownloadBlock block, int bytesWritten) {
			// Several block threads add at once, so the add is atomic and the monitor's getAndSet
			// loses no bytes.
			pendingBytes.addAndGet(bytesWritten);
		}
	};
}
