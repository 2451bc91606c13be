/*
 * Manages one HTTP download that is split into fixed-size blocks fetched by download threads, and
 * saves its progress in a database so it can resume later. A new task calls fetchFileInfo to learn
 * the name, size and range support. prepareThreads and prepareFile then lay out the blocks and
 * database rows, and download starts the threads and polls them each second until every block is
 * done or a stop is requested. Thread id k always covers the block that starts at blockSize*(k-1).
 * When a thread fills its block, it is moved to the next unclaimed block after maxThreadId. A
 * resumed task is rebuilt from its saved rows by the second constructor.
 */
package com.weldator.gamedownload.task;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.weldator.gamedownload.http.HttpLoader;
import com.weldator.gamedownload.service.DownloadController;
import com.weldator.gamedownload.service.LogPostThread;
import com.weldator.gamedownload.service.dl.DownloadServiceAppStyle;
import com.weldator.gamedownload.util.ContentValuesBuilder;
import com.weldator.gamedownload.util.DownloadUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class DownloadTask implements DownloadThread.ThreadListener {
	/**
	 * Polled by fetchFileInfo and by the monitor loop in download; once it is set, download
	 * cancels every thread.
	 */
	public boolean stopRequested;
	/**
	 * Status code: 2 after the first constructor, 3 when idle or stopped, 4 after a failure;
	 * DownloadWorker only proceeds when it is 1.
	 */
	public int state;
	public int downloadedSize;
	/**
	 * Bytes per block; 0 means no layout has been made yet, and -1 means one unranged thread for
	 * the whole file.
	 */
	int blockSize;
	public int fileSize;
	public String url;
	public String referer;
	boolean rangeSupported;
	private boolean needMoreThreads;
	DownloadThread[] threads;
	File file;
	public String fileName;
	public String dir;
	DownloadListener listener;
	/**
	 * Maps thread id to the absolute file offset that thread has reached; saveThreadPosition and
	 * startReplacementThread can change it while download reads its keys.
	 */
	Map<Integer, Integer> threadPositions;
	/**
	 * Highest block id handed out so far; the next new block starts at blockSize*maxThreadId.
	 */
	int maxThreadId;
	private Context context;
	private int speed;// bytes downloaded during the last second
	/**
	 * Semicolon-separated entries built by appendLog, stored in the downloading and downloaded
	 * rows and sent by postLogInfo.
	 */
	private String info;
	public DownloadDatabase database;
	
	
	/**
	 * Completion time in epoch milliseconds, also stored as the date of the downloaded row.
	 */
	long finishTime;
	
	public String uid;//标识不同的task，区别于已下完的任务
	
	
	public interface DownloadListener {
		void onProgress(DownloadTask task);

		void onFailure(DownloadTask task,int errorCode);

		void onComplete(DownloadTask task);
	}

	/**
	 * Creates a task for a URL with no name, size or layout yet, so fileSize stays 0 and
	 * DownloadWorker fetches file info first. context and database are set before appendLog, which
	 * reads both.
	 */
	public DownloadTask(Context context,String url,String uid,String dir) {
		this.downloadedSize = 0;
		this.fileSize = 0;
		this.threadPositions = new ConcurrentHashMap<>();
		this.stopRequested = false;
		this.state = 2;
		this.context = null;
		this.info = "";
		this.url = url;
		this.referer = null;
		this.uid = uid;
		this.database = null;
		this.database = DownloadDatabase.getInstance(context);
		this.dir = dir;
		this.state = 2;
		this.fileName = "";
		this.context = context;
		appendLog("ST");
		ensureDirectory();
	}

	
	/**
	 * Rebuilds a saved task for resuming; when blockSize is nonzero, the thread ids stored for uid
	 * recreate the block layout and an estimate of the bytes already done.
	 */
	public DownloadTask(Context context,String url, String uid , String referer, String dir, String fileName,
			int fileSize, int blockSize, String info) {
		this.downloadedSize = 0;
		this.fileSize = 0;
		this.threadPositions = new ConcurrentHashMap<>();
		this.stopRequested = false;
		this.state = 2;
		this.context = null;
		this.info = "";
		this.url = url;
		this.fileSize = fileSize;
		this.uid = uid;
		this.referer = referer;
		this.database = DownloadDatabase.getInstance(context);
		this.blockSize = blockSize;
		// a block size of -1 marks a download without range support
		this.rangeSupported = (blockSize != -1);
		this.dir = dir;
		this.fileName = fileName;
		this.info = (info == null ? "" : info);
		this.context = context;
		this.ensureDirectory();
		if ((fileName != null) && (fileName.length() > 0)) {
			this.file = new File(dir, fileName);
		}
		if (this.blockSize != 0) {
			// Each stored id k is placed at the start of its block, blockSize*(k-1).
			Map<Integer, Integer> pos = this.database.getThreadPositions(uid);
			if (pos.size() > 0) {
				for (Integer key : pos.keySet()) {
					int blockIndex = key.intValue();
					this.threadPositions.put(Integer.valueOf(blockIndex), Integer
							.valueOf(this.blockSize * (blockIndex - 1)));
				}
			}
			// One thread slot per saved id, matching the rows written by prepareFile and
			// renumbered by startReplacementThread.
			this.threads = new DownloadThread[pos.size()];
			if (this.threads.length > 0) {
				Set<Integer> entrySet = this.threadPositions.keySet();
				this.maxThreadId = 1;
				for (Integer key : entrySet) {
					int blockIndex = key.intValue();
					if (blockIndex != 0) {
						if (blockIndex > this.maxThreadId) {
							this.maxThreadId = blockIndex;
						}
						this.downloadedSize += this.threadPositions
								.get(Integer.valueOf(blockIndex)).intValue()
								- this.blockSize * (blockIndex - 1);
					}
				}
				// Without range support a resume restarts at byte 0, so nothing counts as
				// downloaded.
				if (!this.rangeSupported) {
					this.downloadedSize = 0;
				} else {
					// Ids below maxThreadId that no longer have a row were finished and renumbered
					// by startReplacementThread, so each counts as a full block; e.g. ids {4,5,6}
					// with blockSize 100 give maxThreadId 6, 3 missing and 300 bytes added.
					int missingThreads = this.maxThreadId - entrySet.size();
					if (missingThreads > 0) {
						this.downloadedSize += missingThreads * this.blockSize;
					}
				}
			}
		}
		this.state = 3;
	}
	
	
	/**
	 * Appends the entry 'tag:downloadedSize:yyyyMMddHHmmss:networkType' to info and writes info to
	 * this task's downloading row; networkType is 'none' without a context or an active network.
	 */
	public final void appendLog(String state) {
		String temp = state + ":" + this.downloadedSize + ":" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date()) + ":" ;
		String netWorkType = null;
		if(context == null) {
			netWorkType = "none";
		} else {
			ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// This local shadows the info field only inside this block; later uses of info refer
			// to the field.
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			netWorkType = "none";
			if(info != null) {
				netWorkType = info.getTypeName();
				if(netWorkType == null) {
					netWorkType = "none";
				}
			}
		}
		temp = temp + netWorkType;
		new StringBuilder("DEV==>DL==> updateDlInfo dlinfo=").append(info).append(",temp=").append(temp);
		DownloadServiceAppStyle.log();
		// The entry is dropped when info would grow past 1024 characters.
		if(info.length() + temp.length() > 1024) {
			DownloadServiceAppStyle.log();
			return;
		}
		if(info == null || info.length() == 0){
			info = temp;
		}else{
			info = info + ";" + temp;
		}
		if(database != null) {
			database.getWritableDatabase().update("downloading",
					new ContentValuesBuilder().put("info", info).values, "uid=?", new String[] { uid });
		}
	}

	/**
	 * Ensures dir is a directory: a plain file at that path is deleted first, then any missing
	 * directories are created.
	 */
	public final void ensureDirectory() {
		if (this.dir != null) {
			File f = new File(this.dir);
			if (f.exists() && f.isFile()) {
				f.delete();
			}
			if (!(f.exists())) {
				f.mkdirs();
			}
		}
	}

	/**
	 * Chooses the thread count and block size. With ranges, three threads split the file into
	 * blocks of ceil(fileSize/3) bytes, capped at 256 KiB. For example, fileSize 1,000,000 gives
	 * 333,334, which is capped to 262,144, so blocks after the third are fetched by replacement
	 * threads.
	 */
	void prepareThreads() {
		if (!this.rangeSupported) {
			this.blockSize = -1;
			this.threads = new DownloadThread[1];
		} else {
			int count = 3;
			int maxBlockSize = 256 * 1024;
			int l = (this.fileSize + count - 1) / count;
			this.blockSize = (l <= maxBlockSize ? l : maxBlockSize);
			this.threads = new DownloadThread[count];
		}

		// Positions are reset to each block's start only when their count differs from the thread
		// count; otherwise the restored positions are kept.
		if (this.threadPositions.size() != this.threads.length) {
			this.threadPositions.clear();
			for (int i = 0; i < this.threads.length; i++)
				this.threadPositions.put(Integer.valueOf(i + 1), Integer.valueOf(this.blockSize * i));
		}

		this.maxThreadId = this.threads.length;
	}

	/**
	 * Creates the target file, pre-sized to fileSize when known, then records dir, name and
	 * blockSize and inserts one downloading row per thread id 1..n. An open or resize failure sets
	 * state 4 and reports 1000 or 1001, which makes download return -1; the rows are written
	 * anyway.
	 */
	void prepareFile() {
		this.file = new File(this.dir, this.fileName);
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(this.file, "rw");
			if (this.fileSize > 0) {
				raf.setLength(this.fileSize);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			this.state = 4;
			if (this.listener != null) {
				this.listener.onFailure(this, 1000);
			}
		} catch (IOException e) {
			e.printStackTrace();
			this.state = 4;
			if (this.listener != null) {
				this.listener.onFailure(this, 1001);
			}
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {}
			}
		}

		this.database.updateRecord("downloading", this.uid,
				new ContentValuesBuilder().put("dir", this.dir).put("filename", this.fileName).values);
		this.database.updateRecord("downloading", this.uid,
				new ContentValuesBuilder().put("blocksize", Integer.valueOf(this.blockSize)).values);

		for (int i = 0; i < this.threads.length; i++) {
			this.database.insertDownloading(this.url, this.dir, this.fileName, this.fileSize,
					this.blockSize, i + 1, this.referer, this.uid);
		}
	}

	/**
	 * Probes the URL with a two-byte Range request to learn the name (when none is set), the size
	 * and range support, and saves the size to the database. Returns true only if the stream
	 * opened and no stop was requested; the loader is released either way.
	 */
	public final boolean fetchFileInfo() {
		boolean fetched = false;
		HttpLoader loader = new HttpLoader();
		int rangeEnd = 1;
		HttpLoader.HttpHeader rangeHeader = new HttpLoader.HttpHeader("Range", "bytes="
				+ "0" + "-" + rangeEnd);
		new StringBuilder("before getNetFileBaseInfo: requestStop=").append(stopRequested).append(", fileName =").append(fileName);
		DownloadServiceAppStyle.log();
		if (!stopRequested) {
			String cd =null;
			String charset = null;
			boolean urlEncoded = false;
			if (loader.openStream(url, "GET",
					new HttpLoader.HttpHeader[] { rangeHeader }) != null && !stopRequested) {
				// A name is derived only when the task has none yet.
				if (this.fileName == null || this.fileName.length() == 0) {
					cd = loader.getHeader("Content-Disposition");
					if (cd != null) {
						boolean isUTf8 = false;
						// Three header forms are tried in order: filename="=?utf8?...?=",
						// filename*=utf8'"..." and plain filename=; the extracted text is kept in
						// charset and decoded below.
						int filenameIndex = cd.indexOf("filename=");
						int fileNameIndex = cd.indexOf("filename=\"=?utf8?");
						int fileNameUft8Index = cd.indexOf("filename*=utf8'\"");
						int charsetIndex;
						if(fileNameIndex >= 0){
							// Skips the prefix plus two more characters, then keeps the text up to
							// the closing ?=".
							String chunk = cd.substring(fileNameIndex + "filename=\"=?utf8?".length() + 2);
							charsetIndex = chunk.indexOf("?=\"");
							if(charsetIndex >= 0){
								charset = chunk.substring(0,charsetIndex);
							}
							urlEncoded = true;
							isUTf8 = true;
						}else if(fileNameUft8Index >= 0){
							String chunk = cd.substring(fileNameUft8Index + "filename*=utf8'\"".length());
							charsetIndex = chunk.indexOf("\"");
							if(charsetIndex >= 0){
								charset = chunk.substring(0,charsetIndex);
							}
							urlEncoded = true;
						}else if (filenameIndex >= 0) {
							// The first quote in the header starts the name, and the header's last
							// character is dropped; without a quote, everything after filename= is
							// used.
							charsetIndex = cd.indexOf("\"");
							if (charsetIndex > 0) {
								charset = cd.substring(charsetIndex + 1, cd.length() - 1);
							} else {
								charset = cd.substring(filenameIndex
										+ "filename=".length());
							}
						}
						fileName = baseName(decodeFileName(charset, isUTf8, urlEncoded));
					}
					// Falls back to the last segment of the final request URL, then appends (n)
					// until the name is free in dir.
					if(fileName == null || fileName.length() == 0){
						fileName = DownloadTask.parseFileName(loader.lastRequestUrl);
					}
					fileName = uniqueFileName(fileName,dir);
					new StringBuilder("setFileName fileName=").append(fileName);
					DownloadServiceAppStyle.log();
				}
				int responseCode = loader.statusCode;
				fileSize = -1;
				try {
					// A 206 reply gives the total after '/' in Content-Range, e.g. 'bytes
					// 0-1/5000' gives 5000. Otherwise Content-Length is used unless
					// Content-Transfer-Encoding mentions chunked, and an unknown or unparsable
					// size stays -1.
					if (responseCode == 206) {
						String contentRangeHeader = loader
								.getHeader("Content-Range");
						if (contentRangeHeader != null) {
							int start = contentRangeHeader.indexOf('/') + 1;
							if ((start > 0)
									&& (start < contentRangeHeader.length())) {
								fileSize = Integer
										.parseInt(contentRangeHeader
												.substring(start));
							}
						}
					} else {
						String transferEncoding = loader
								.getHeader("Content-Transfer-Encoding");
						if ((transferEncoding == null)
								|| (!(transferEncoding.contains("chunked")))) {
							String contentLength = loader
									.getHeader("Content-Length");
							if (contentLength != null) {
								fileSize = Integer.parseInt(contentLength);
							}
						}
					}
				} catch (Exception ex) {
					fileSize = -1;
					ex.printStackTrace();
				}
				new StringBuilder("getNetFileBaseInfo: get File Size = ").append(fileSize);
				DownloadServiceAppStyle.log();
				// Ranges are used only with a known size, a header containing 'bytes', and a body
				// that is not gzip-encoded.
				rangeSupported = false;
				if (fileSize > 0) {
					String acceptRanges = loader.getHeader("Accept-Ranges");
					if ((acceptRanges == null) && (responseCode == 206)) {
						acceptRanges = loader.getHeader("Content-Range");
					}

					if (acceptRanges != null) {
						rangeSupported = (!loader.gzipEncoded)
								&& (acceptRanges.toLowerCase()
										.contains("bytes"));
					}
				}
				// The size is saved even when it is -1.
				database.updateRecord("downloading", uid,
						new ContentValuesBuilder().put("filesize", Integer.valueOf(fileSize)).values);

				loader.release();
				new StringBuilder("after getNetFileBaseInfo fileName=").append(fileName);
				DownloadServiceAppStyle.log();
				if (!(stopRequested)) {
					fetched = true;
				}
			} else {
				DownloadServiceAppStyle.log();
				loader.release();
			}
		}
		
		return fetched;
	}

	/**
	 * Keeps only the text after the last '/' or '\', trimmed, and maps '.' and '..' to empty so
	 * the name resolves to a file inside dir; null stays null.
	 */
	private static String baseName(String name) {
		if (name == null) {
			return null;
		}
		int pos = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		if (pos >= 0) {
			name = name.substring(pos + 1);
		}
		name = name.trim();
		if (name.equals(".") || name.equals("..")) {
			return "";
		}
		return name;
	}

	/**
	 * Inserts (1), (2), ... before the extension until no such file exists in dir; e.g. with
	 * game.apk present it returns game(1).apk. A leading dot is not treated as an extension, so
	 * .cfg becomes .cfg(1).
	 */
	private static String uniqueFileName(String name,String dir){
		File file = new File(dir,name);
		int dotIndex = name.lastIndexOf('.');
		String base = name;
		String ext = "";
		if(dotIndex > 0){
			base = name.substring(0,dotIndex);
			ext = name.substring(dotIndex);
		}
		for(int n = 1;file.exists();n++){
			name = base + "(" + n + ")" + ext;
			file = new File(dir,name);
		}
		return name;
	}
	
	/**
	 * Null or empty text is returned as is. Otherwise the trimmed text is re-decoded as UTF-8 when
	 * an encoded header form matched, or as GBK when DownloadUtils.needsGbkDecode says so; if
	 * decoding throws, the trimmed text is kept.
	 */
	private static String decodeFileName(String charset, boolean isUTF8, boolean shouldDecodeURL) {
        String s = charset;
        if (charset != null && charset.length() != 0) {
            s = s.trim();
            if (isUTF8 || shouldDecodeURL) {
                try {
                    // The header text is turned back into raw bytes through ISO-8859-1 and then
                    // decoded as UTF-8. This is lossless only for characters 0-255.
                    s = new String(s.getBytes("ISO-8859-1"), "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (DownloadUtils.needsGbkDecode(s)) {
                try {
                    s = new String(s.getBytes("ISO-8859-1"), "GBK");
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        return s;
    }

	
	/**
	 * Starts the threads for the current layout, then polls each second until every thread has
	 * finished and no blocks remain, or a stop is requested. On completion the downloading rows
	 * are replaced by one downloaded row and onComplete fires. Returns downloadedSize, or -1 if
	 * the task had already failed.
	 */
	final int download(DownloadListener listener) {
		if (this.state == 4) return -1;
		int previousDownloadSize = 0;
		this.needMoreThreads = true;
		if (this.rangeSupported) {
			// More blocks remain while the blocks handed out end before fileSize, e.g. 262,144 x 3
			// = 786,432 < 1,000,000.
			this.needMoreThreads = (this.blockSize * this.maxThreadId < this.fileSize);
			Set<Integer> threadIds = this.threadPositions.keySet();
			// Slots are matched to ids in the map's iteration order; slots beyond the number of
			// ids are skipped.
			Integer[] ids = threadIds.toArray(new Integer[threadIds
					.size()]);
			for (int i = 0; i < this.threads.length; i++) {
				int threadId;
				if (i >= ids.length) {
					threadId = 0;
				} else {
					threadId = ids[i].intValue();
				}

				if (threadId == 0)
					continue;
				// Bytes this thread already wrote in its block; a full block is either swapped for
				// the next block or its slot is cleared.
				int threadBytes = this.threadPositions.get(
						Integer.valueOf(threadId)).intValue()
						- this.blockSize * (threadId - 1);
				if (threadBytes < this.blockSize) {
					this.threads[i] = new DownloadThread(this, this.url,
							this.file, this.blockSize, this.threadPositions.get(
									Integer.valueOf(threadId)).intValue(),
							threadId, this.fileSize, this);
					this.threads[i].setPriority(Thread.MIN_PRIORITY);
					this.threads[i].start();
				} else if (this.needMoreThreads) {
					this.needMoreThreads = startReplacementThread(i, threadId);
				} else {
					this.threads[i] = null;
				}
			}
		} else {
			// An unranged download always restarts at offset 0 with thread id 1 and counts from
			// zero.
			this.threads[0] = new DownloadThread(this, this.url, this.file,
					this.blockSize, 0, 1, this.fileSize, this);
			this.threads[0].start();
			this.needMoreThreads = false;
			this.downloadedSize = previousDownloadSize;
		}

		previousDownloadSize = this.downloadedSize;
		boolean running = true;

		while ((running) && (!(this.stopRequested))) {
			// Speed is the growth since the previous pass, about one second earlier.
			this.speed = (this.downloadedSize - previousDownloadSize);
			previousDownloadSize = this.downloadedSize;
			new StringBuilder("in while====downloadSpeed=").append(speed).append(",,,downloadSIZE=").append(downloadedSize);
			DownloadServiceAppStyle.log();

			try {
				Thread.sleep(1000L);
			} catch (InterruptedException ex) {
			}
			running = false;
			for (DownloadThread thread : this.threads) {
				if (this.stopRequested) {
					break;
				}
				if (thread == null) {
					continue;
				}
				new StringBuilder("thread.isFinish=").append(thread.finished)
						.append(", notEnougthThread=").append(this.needMoreThreads);
				DownloadServiceAppStyle.log();
				// Keeps polling while any thread is unfinished or blocks are still unassigned.
				if ((!(thread.finished)) || (this.needMoreThreads)) {
					running = true;
				}

			}

			if (listener != null) {
				listener.onProgress(this);
			}

		}

		// Stopping only sets each thread's cancelled flag; it does not wait for the threads to
		// end.
		if (this.stopRequested) {
			new StringBuilder("requestStop=").append(this.stopRequested);
			DownloadServiceAppStyle.log();
			for (DownloadThread thread : this.threads) {
				if (thread != null) {
					thread.cancelled = true;
				}
			}

		} else if (!(running)) {

			new StringBuilder("onfinish filesize:").append(this.fileSize).append(" downloadSize:")
					.append(this.downloadedSize);
			DownloadServiceAppStyle.log();
			// With an unknown size, the bytes counted become the final size.
			if(this.fileSize <= 0)
				this.fileSize = this.downloadedSize;
			appendLog("SS");
			postLogInfo();
			// The downloading rows are deleted before the downloaded row is inserted, and
			// insertOrThrow throws if that insert fails.
			database.deleteDownloading(uid);
			finishTime = System.currentTimeMillis();
			ContentValuesBuilder builder = new ContentValuesBuilder().put("url", url).put("dir", dir)
					.put("filename", fileName).put("size", Integer.valueOf(fileSize));
			builder.values.put("date", Long.valueOf(finishTime));
			ContentValues values = builder.put("uid", uid).put("info", info == null ? "" : info).values;
			database.getWritableDatabase().insertOrThrow("downloaded", null, values);
			if (listener != null) {
				listener.onComplete(this);
			}
		}

		return this.downloadedSize;
	}

	/**
	 * Moves slot idx from finished block threadId to the next block: the new id is maxThreadId+1,
	 * starting at blockSize*maxThreadId, and the old row is rewritten with the new id and
	 * position. Returns whether blocks remain after it; e.g. blockSize 262,144, fileSize 1,000,000
	 * and maxThreadId 3 give id 4 at 786,432 and false.
	 */
	private synchronized boolean startReplacementThread(int idx, int threadId) {
		int blockIndex = 0;
		
		this.threadPositions.remove(Integer.valueOf(threadId));
		blockIndex = this.blockSize * this.maxThreadId;
		this.maxThreadId += 1;
			
		database.getWritableDatabase().update("downloading",
				new ContentValuesBuilder().put("threadpos", Integer.valueOf(blockIndex))
						.put("threadid", Integer.valueOf(this.maxThreadId)).values,
				"uid=? and threadid=?", new String[] { uid, String.valueOf(threadId) });
		this.threadPositions.put(Integer.valueOf(this.maxThreadId), Integer.valueOf(blockIndex));

		this.threads[idx] = new DownloadThread(this, this.url, this.file,
				this.blockSize, blockIndex, this.maxThreadId, this.fileSize,
				this);
		this.threads[idx].setPriority(Thread.MIN_PRIORITY);
		// A thread created after a stop request is left unstarted.
		if (!(this.stopRequested)) {
			this.threads[idx].start();
		}
		new StringBuilder("maxThreadId:").append(this.maxThreadId).append(" return:")
				.append(this.blockSize * this.maxThreadId < this.fileSize);
		DownloadServiceAppStyle.log();
		return this.blockSize * this.maxThreadId < this.fileSize;
	}

	/**
	 * Finds the slot holding this exact thread object and refills it; it returns false when no
	 * slot holds it, and onThreadFinished then stops further replacements.
	 */
	private synchronized boolean replaceFinishedThread(DownloadThread thread) {
		new StringBuilder("replaceFinishThread threadId: ").append(thread.threadId)
				.append(" thread id =").append(thread.getId()).append(" enter");
		DownloadServiceAppStyle.log();
		for (int i = 0; i < this.threads.length; i++) {
			if (this.threads[i] == thread) {
				return startReplacementThread(i, thread.threadId);
			}
		}

		new StringBuilder("replaceFinishThread threadId: ").append(thread.threadId)
				.append(" thread id =").append(thread.getId()).append(" return false");
		DownloadServiceAppStyle.log();

		return false;
	}

	/**
	 * Synchronized so concurrent additions are not lost.
	 */
	protected final synchronized void addDownloadedSize(int downloadedSize) {
		this.downloadedSize += downloadedSize;
	}

	/**
	 * Records the offset both in memory and in the downloading row for (uid, threadId).
	 */
	protected final synchronized void saveThreadPosition(int threadId,
			int position) {
		threadPositions.put(Integer.valueOf(threadId), Integer
						.valueOf(position));
		database.getWritableDatabase().update("downloading",
				new ContentValuesBuilder().put("threadpos", Integer.valueOf(position)).values,
				"uid=? and threadid=?", new String[] { uid, String.valueOf(threadId) });
	}

	public static String parseFileName(String url) {
		String fileName = null;
		System.out.println("before decode name == " + url);
		fileName = URLDecoder.decode(url);
		int p = fileName.length();
		int slashPos = -1;
		if (fileName.indexOf("http://") == 0) {
			fileName = fileName.substring("http://".length());
			p = fileName.length();
			slashPos = fileName.lastIndexOf('/');
		} else {
			slashPos = fileName.lastIndexOf('/');
		}
		int blashPos = fileName.lastIndexOf('\\');
		if ((blashPos >= 0) && (blashPos > slashPos)) {
			slashPos = blashPos;
		}
		// p is decremented to the last index, so a trailing slash leaves no name.
		if ((-1 != slashPos) && (--p != slashPos)) {
			fileName = fileName.substring(slashPos + 1);
			int pos = fileName.indexOf('?');

			if (pos > 0) {
				fileName = fileName.substring(0, pos);
			}
			pos = fileName.indexOf(';');
			if (pos > 0) {
				fileName = fileName.substring(0, pos);
			}
			pos = fileName.indexOf('&');
			if ((pos > 0) && (pos < fileName.length() - 1)) {
				fileName = fileName.substring(pos + 1);
			}
			pos = fileName.indexOf('#');
			if ((pos > 0) && (pos < fileName.length() - 1)) {
				fileName = fileName.substring(pos + 1);
			}
		} else {
			fileName = "index.html";
		}

		if ((fileName == null) || (fileName.length() == 0)
				|| (fileName.indexOf(".") <= 0)) {
			fileName = "index.html";
		}
		return fileName;
	}

	/**
	 * Marks the task as failed and stopping, so the monitor loop in download exits and cancels the
	 * other threads; then it logs ER, posts the log and reports the code.
	 */
	@Override
	public final void onError(int error) {
		this.stopRequested = true;
		this.state = 4;
		appendLog("ER");
		postLogInfo();
		if (this.listener != null) {
			this.listener.onFailure(this,error);
		}

	}

	/**
	 * Synchronized with the replacement methods; once no blocks remain, finishing threads are not
	 * replaced.
	 */
	@Override
	public final synchronized void onThreadFinished(DownloadThread thread) {
		new StringBuilder("download thread finish threadId: ").append(thread.threadId)
				.append(" thread id: ").append(thread.getId());
		DownloadServiceAppStyle.log();
		if (this.needMoreThreads)
			this.needMoreThreads = replaceFinishedThread(thread);
	}

	/**
	 * Tasks are equal when their uids match; this task's uid must be non-null.
	 */
	@Override
	public final boolean equals(Object o) {
		return ((o != null) && (o instanceof DownloadTask) && (this.uid.equals(((DownloadTask) o).uid)));
	}

	
	/**
	 * Posts url and info only while the download service exists and info is non-null, then starts
	 * a LogPostThread.
	 */
	public final void postLogInfo(){
		new StringBuilder("DEV==>DL==> postLogInfo, url=").append(url).append("info=").append(info);
		DownloadServiceAppStyle.log();
		if(DownloadServiceAppStyle.getService() != null && info != null){
			DownloadController controller = DownloadServiceAppStyle.getService();
			if(url != null && info != null){
				controller.postLog("url=" + URLEncoder.encode(url) + "&info=" + info);
			}
			new LogPostThread(DownloadServiceAppStyle.getService()).start();
		}
	}

}
