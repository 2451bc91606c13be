/*
 * Downloads one part of a file into a shared RandomAccessFile on its own thread. When blockSize is
 * -1 it fetches the whole file in one stream; otherwise it sends an HTTP Range request for the
 * inclusive bytes blockSize*(threadId-1) to blockSize*threadId-1. Each chunk written is added to
 * the task's downloaded total, and in range mode the absolute offset reached is saved through the
 * task so a later thread can resume from it. Failures are retried with a growing wait. A completed
 * thread reports onThreadFinished, a thread that runs out of retries reports onError with a code,
 * and setting cancelled stops both reading and retrying.
 */
package com.weldator.gamedownload.task;

import com.weldator.gamedownload.http.HttpLoader;
import com.weldator.gamedownload.service.dl.DownloadServiceAppStyle;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public final class DownloadThread extends Thread{

    // URL of the file to download
    private String url;
    private int blockSize;
    private int startPos;
    private int downLength;
    private RandomAccessFile raf;
    private ThreadListener listener = null;
    private int  totalSize ;
    private int  threadDownloadSize = -1; // number of bytes assigned to this thread
    private DownloadTask task;
    
    /**
     * threadId is 1-based, as the block formulas show; cancelled is checked between reads and
     * before every retry.
     */
    int threadId = -1;
    boolean finished = false;
    boolean cancelled = false;
    
    public DownloadThread(DownloadTask task, String url, File file, 
           int blockSize, int startPos, int threadId, int totalSize, ThreadListener listener) {
    	this.task = task;
        this.url = url;
        this.blockSize = blockSize;
        this.startPos = startPos;
        this.threadId = threadId;
        //startPos = blocksize * (threadid-1) + dnl
        this.downLength = startPos - (threadId-1) * blockSize;
        this.listener = listener;
        this.totalSize =totalSize;
        
        if(blockSize!= -1) {
        	// Only a block that runs past the end of the file gets a shorter size: with totalSize
        	// 8000000, blockSize 5242880 and threadId 2 starting at 5242880, 10485760 exceeds the
        	// total, so threadDownloadSize is 2757120. Whole-file mode keeps -1.
        	if(blockSize*threadId > totalSize) {
        		threadDownloadSize = totalSize - startPos;
        	} else {
        		threadDownloadSize = blockSize;
        	}
        new StringBuilder("<<<<<<<<block = ").append(blockSize)
				        		.append(",,,startPos=").append(startPos)
				        		.append(",,,threadDownloadSize=").append(threadDownloadSize)
				        		.append(",,,threadId=").append(threadId)
				        		.append(",,,totalSize=").append(totalSize);
        DownloadServiceAppStyle.logDebug();
        }
        
        // Checked before the file is opened because an open failure is reported through the
        // listener.
        if (listener == null) {
        	throw new NullPointerException("listener should never be null in download thread");
        }

        try {
            // open the file for reading and writing
            this.raf = new RandomAccessFile(file, "rw");
        } catch (FileNotFoundException e) {
        	e.printStackTrace();
        	// The thread is still built with raf null, and run then returns at once.
        	listener.onError(1000);
        }
        
        new StringBuilder("new DownloadThread threadId: ").append(threadId).append(" thread id: ")
                .append(this.getId());
        DownloadServiceAppStyle.logDebug();
    }
    
    @Override
    public void run() {
    	// A file that did not open was already reported with 1000.
    	if (raf == null) {
    		return;
    	}
    	// Whole-file mode makes up to eleven attempts (tries 0 through 10), each writing from
    	// offset 0.
    	if (blockSize == -1) {
    		int tries = 0;

    		while (tries <= 10) {
    			HttpLoader loader = new HttpLoader();
    			try {
    				HttpLoader.HttpHeader[] list = new HttpLoader.HttpHeader[1];
    				list[0] = new HttpLoader.HttpHeader("Connection", "Keep-Alive");

    				InputStream is = loader.openStream(url, "GET", list);
    				if (is != null) {
    					int count = -1;
    					byte[] buffer = new byte[1024];
    					raf.seek(0);
    					while ((count = is.read(buffer, 0, 1024)) != -1 && !cancelled) {
    						raf.write(buffer, 0, count);
    						this.downLength += count;
    						task.addDownloadedSize(count);
    					}
    					raf.close();
    					is.close();

    					// count is -1 only when the stream ended; a cancelled read leaves the last
    					// chunk size, so cancellation returns without finishing or reporting.
    					if (count == -1) {
    						new StringBuilder("full download finish threadId: ").append(threadId)
    								.append(" thread id: ").append(this.getId());
    						DownloadServiceAppStyle.logDebug();
    						finished = true;
    						this.listener.onThreadFinished(this);
    					}
    					return;
    				}
    			} catch (Exception e) {
    				e.printStackTrace();
    			} finally {
    				loader.release();
    			}
    			// A null stream or an exception reaches here; progress is reset before waiting
    			// tries*2 seconds.
    			this.downLength = 0;
    			tries++;
    			sleepBeforeRetry(tries);
    		}

    		this.downLength = -1;
    		try {
    			raf.close();
    		} catch (Exception e) {
    			e.printStackTrace();
    		}

    		listener.onError(1003);

    		return;
    	}

    	// A block that is already full is not requested again.
    	if (downLength < blockSize) {
    		downloadRange(0);
    	}
    }
    
    /**
     * Linear backoff: tries 1 waits 2 s, tries 10 waits 20 s. An interrupt only cuts the wait
     * short.
     */
    private static void sleepBeforeRetry(int tries) {
		try {
			Thread.sleep(tries * 2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		new StringBuilder("download thread ").append(Thread.currentThread().getId()).append(" retrying: ")
				.append(tries);
		DownloadServiceAppStyle.logDebug();
	}
    
    /**
     * Each retry is a recursive call with a higher tries count; past 10 it gives up with error
     * 1004 and downLength -1.
     */
    private void downloadRange(int tries) {
    	if (tries > 10) {
        	downLength = -1;
        	listener.onError(1004);
        	return;
        }
    	
    	HttpLoader loader = new HttpLoader();
		try {
			// Inclusive end of this block, clipped to the last byte: blockSize 5242880, threadId 2
			// and totalSize 8000000 give 10485759, clipped to 7999999.
			int endPos = this.blockSize * this.threadId - 1;
        	if(endPos > totalSize-1) {
        		endPos = totalSize-1;
        	}
        	
        	new StringBuilder("startPos=").append(startPos).append(",,,endPos=").append(endPos)
        			.append(",,,totalSize=").append(totalSize);
        	DownloadServiceAppStyle.logDebug();
        	
        	// When startPos is already past endPos nothing is requested, and control goes straight
        	// to saving the position and the completion check.
        	if(startPos <= endPos) {
				// the Range header (no spaces) selects the part of the file this thread downloads
				HttpLoader.HttpHeader[] list = new HttpLoader.HttpHeader[2];
	            list[0] = new HttpLoader.HttpHeader("Range", "bytes=" + startPos + "-" + endPos);
	            list[1] = new HttpLoader.HttpHeader("Connection", "Keep-Alive");
	            
	            // open the connection
	            InputStream is = loader.openStream(url, "GET", list);
	            
				if (is == null)
				{
					if(!cancelled) {
						DownloadServiceAppStyle.logDebug();
						tries++;
						loader.release();
						sleepBeforeRetry(tries);
						downloadRange(tries);
						return;
					}
				}
				else
				{
					int len = -1;
					// read 1KB at a time
					int size = 1024;
					if (blockSize <= size)
						size = blockSize;
					byte[] buffer = new byte[size];
					// move the file pointer to this thread's start position
					raf.seek(startPos);
					// read from the network stream into the buffer; -1 means the stream has ended
					while ((downLength < blockSize) && (len = is.read(buffer, 0, size)) != -1 && !cancelled) {
						// data arrived, reset tries counter
						tries = 0;
						
					    // write the buffer to the file
						raf.write(buffer, 0, len);
					    // downloaded length plus the bytes just read
					    this.downLength += len;
						// the next read starts where this one ended
						startPos += len;
						task.addDownloadedSize(len);
						
						// adjust buffer size to remaining data
						size = blockSize - this.downLength;
						// The last read asks only for what is left: with downLength 5242000 of
						// 5242880, size becomes 880.
						if (size >= 1024)
							size = 1024;
					} 
					// Written bytes are forced to storage before the position is saved below, so a
					// saved offset does not point past lost data.
					raf.getChannel().force(true);
					is.close();
					
					try
					{
						Thread.sleep(2000);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
			
			new StringBuilder("downLength=").append(downLength).append(",,threadDownloadSize=")
					.append(threadDownloadSize);
			DownloadServiceAppStyle.logDebug();
			
			// Saves the absolute offset, the inverse of the constructor's downLength formula:
			// threadId 2 with downLength 1000 saves 5243880.
			task.saveThreadPosition(threadId, blockSize * (threadId - 1) + downLength);
			
			// A short block is retried unless cancelled, and threadDownloadSize 0 counts as done.
			// A cancelled thread returns here without reporting.
			if (downLength != threadDownloadSize && threadDownloadSize != 0) {
				if(!cancelled) {
					DownloadServiceAppStyle.logDebug();
					tries++;
					loader.release();
					sleepBeforeRetry(tries);
					downloadRange(tries);
				}
				return;
			}
			
			new StringBuilder("range download finish threadId: ").append(threadId).append(" thread id: ")
					.append(this.getId());
			DownloadServiceAppStyle.logDebug();
			finished = true;
			this.listener.onThreadFinished(this);
		} catch (Exception e) {
			if(!cancelled) {
				new StringBuilder("download thread has exception, will retry:").append(e.getMessage());
				DownloadServiceAppStyle.logDebug();
				int count = tries+1;
				sleepBeforeRetry(count);
				downloadRange(count);
			}
		} finally {
			loader.release();
			// every retry runs inside this call, so the file stays open for them
			try {
				raf.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
 
    /**
     * Error codes used here: 1000 means the file could not be opened, 1003 means the whole-file
     * attempts ran out, and 1004 means the range retries ran out.
     */
    public interface ThreadListener{
       public  void onThreadFinished(DownloadThread thread);
       public  void onError(int errorCode);
    }
  
}
