/*
 * Runs each download on its own thread, streams the response into the target file, and reports
 * start, progress, success or failure to the model's callback through a handler on the main
 * looper. The tasks map is guarded by the manager's lock and holds at most one running Task per
 * id. Adding a task cancels any older task with that id, and a finishing task removes itself only
 * if it is still the mapped one. Every post checks the cancel flag twice, when queuing and again
 * when it runs on the main thread, so a stopped task never reaches its callback.
 */
package com.jg.zz.Download;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载管理：每个任务在自己的线程里用HttpURLConnection下载到保存路径，进度和结果在主线程交给任务的回调。
 * 任务按章节id停止；停止的任务不再回调。
 */
public class DownloadManager {
	private final Handler mainHandler;
	private final Map<String, Task> tasks = new HashMap<String, Task>();

	/**
	 * Package-private. Instances come from DownloadManagerFactory, which passes the application's
	 * main looper.
	 */
	DownloadManager(Looper mainLooper) {
		mainHandler = new Handler(mainLooper);
	}

	/**
	 * 同一id已有任务在下载时，先停止它
	 */
	public synchronized void addDownloadTask(DownloadModel model) {
		// Stopping first silences the old task's callback before the new task is mapped under the
		// same id.
		stopDownloadTask(model.getId());
		Task task = new Task(model);
		tasks.put(model.getId(), task);
		task.start();
	}

	public synchronized void stopDownloadTask(String id) {
		Task task = tasks.remove(id);
		if (task != null) {
			task.cancel();
		}
	}

	/**
	 * Identity check: if a newer task was added under this id while this one was finishing, the
	 * newer mapping is left in place.
	 */
	private synchronized void finished(Task task) {
		if (tasks.get(task.model.getId()) == task) {
			tasks.remove(task.model.getId());
		}
	}

	private class Task extends Thread {
		final DownloadModel model;
		private volatile boolean cancelled;
		private volatile HttpURLConnection connection;

		Task(DownloadModel model) {
			this.model = model;
		}

		/**
		 * May be called from any thread. The flag ends the copy loop and drops callbacks, and the
		 * interrupt is a further nudge. The connection field is read once into a local because the
		 * download thread may assign it at the same moment.
		 */
		void cancel() {
			cancelled = true;
			HttpURLConnection c = connection;
			if (c != null) {
				c.disconnect();
			}
			interrupt();
		}

		@Override
		public void run() {
			// onStart is queued before anything else the task posts, and the handler runs posts in
			// order, so it precedes any progress or result.
			final RequestCallBack<File> callBack = model.getCallBack();
			post(new Runnable() {
				public void run() {
					callBack.onStart();
				}
			});
			try {
				final File file = download();
				post(new Runnable() {
					public void run() {
						callBack.onSuccess(new ResponseInfo<File>(file));
					}
				});
			} catch (final HttpException e) {
				post(new Runnable() {
					public void run() {
						callBack.onFailure(e, e.getMessage());
					}
				});
			} catch (final IOException e) {
				// Plain I/O errors, including the internal cancelled ones, are wrapped in
				// HttpException so the callback sees a single failure type. For a cancelled task
				// this post is dropped.
				post(new Runnable() {
					public void run() {
						callBack.onFailure(new HttpException(e), e.toString());
					}
				});
			} finally {
				// Runs on every path, so the manager forgets this task after success, failure or
				// cancellation.
				finished(this);
			}
		}

		private File download() throws IOException, HttpException {
			File target = new File(model.getTarget());
			// Sets the resume offset. With autoResume and an existing 4096-byte file, the request
			// asks for bytes=4096- and new data is appended; otherwise the offset is 0 and the
			// file is overwritten.
			long done = model.isAutoResume() && target.isFile() ? target.length() : 0;
			connection = (HttpURLConnection) new URL(model.getUrl()).openConnection();
			// 停止时断开连接不一定能打断正在等待回应的读，超时让停止的任务最终结束
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			// A check after each blocking step lets a cancel that arrived in the meantime end the
			// task early.
			if (cancelled) {
				throw new IOException("cancelled");
			}
			if (done > 0) {
				connection.setRequestProperty("Range", "bytes=" + done + "-");
			}
			try {
				int code = connection.getResponseCode();
				if (cancelled) {
					throw new IOException("cancelled");
				}
				// A 416 on a ranged request means the server has nothing past the existing length.
				// The file is taken as complete and returned as it is, without a rename.
				if (code == 416 && done > 0) {
					// 已经下载完整
					return target;
				}
				if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
					throw new HttpException(code, connection.getResponseMessage());
				}
				// A 200 means the server ignored the range and is sending the whole file, so the
				// offset resets and the file is overwritten instead of appended.
				if (code == HttpURLConnection.HTTP_OK) {
					done = 0;
				}
				long length = connection.getContentLength();
				// The total is -1 when no content length is given. Otherwise it is the resumed
				// offset plus the remaining length, for example 4096 + 6144 = 10240.
				final long total = length < 0 ? -1 : done + length;
				InputStream in = connection.getInputStream();
				OutputStream out = new FileOutputStream(target, done > 0);
				try {
					byte[] buffer = new byte[8192];
					int lastPercent = -1;
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
						done += n;
						if (cancelled) {
							throw new IOException("cancelled");
						}
						// Progress is posted only when the whole percentage changes, so at most
						// about 101 posts per download. With 10240 total and 5120 done, percent is
						// 50. With no known total, no progress is posted.
						int percent = total > 0 ? (int) (100 * done / total) : -1;
						if (percent >= 0 && percent != lastPercent) {
							lastPercent = percent;
							final long current = done;
							post(new Runnable() {
								public void run() {
									model.getCallBack().onLoading(total, current, false);
								}
							});
						}
					}
				} finally {
					// Closing in finally releases the file even when a cancel throws mid-loop. The
					// partial file stays on disk for a later resume.
					out.close();
					in.close();
				}
				return rename(target);
			} finally {
				// Runs after rename has read the headers, because rename is called inside this
				// try, and also on the early 416 return and on every exception.
				connection.disconnect();
			}
		}

		/**
		 * autoRename时按服务端给的文件名放在保存目录下
		 */
		private File rename(File target) {
			// For a header such as attachment; filename="a.pdf"; size=10 the name becomes a.pdf:
			// the text after filename= up to the first semicolon, with quotes removed and
			// whitespace trimmed.
			String disposition = connection.getHeaderField("Content-Disposition");
			int at = disposition == null ? -1 : disposition.indexOf("filename=");
			if (!model.isAutoRename() || at < 0) {
				return target;
			}
			String name = disposition.substring(at + 9).split(";")[0].replace("\"", "").trim();
			// getName drops any directory part in the server's name, so the file stays in the
			// target's folder.
			name = new File(name).getName();
			File renamed = new File(target.getParentFile(), name);
			// If the name is empty or the rename fails, the original target is returned, so the
			// callback still receives the downloaded file.
			return name.length() > 0 && target.renameTo(renamed) ? renamed : target;
		}

		/**
		 * 任务被停止后不再回调
		 */
		private void post(final Runnable runnable) {
			// Returning early saves a queued message. The second check on the main thread catches
			// a cancel that lands after queuing but before the runnable runs.
			if (cancelled) {
				return;
			}
			mainHandler.post(new Runnable() {
				public void run() {
					if (!cancelled) {
						runnable.run();
					}
				}
			});
		}
	}
}
