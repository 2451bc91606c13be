/*
 * Runs one pass of a task: it waits for threads left from an earlier pass, then, if the state is
 * 1, fetches file info and lays out blocks, lays out blocks only, or resumes the saved layout
 * before downloading.
 */
package com.weldator.gamedownload.task;

import com.weldator.gamedownload.service.dl.DownloadServiceAppStyle;

final class DownloadWorker implements Runnable
{      
    final DownloadTask task;
    
    DownloadWorker(DownloadTask dlTask)
    {
        task = dlTask;
    }    

    @Override
    public final void run() 
    {
    	// Joining first keeps two passes from writing the same file at once.
    	if(task.threads != null) {
	    	for(DownloadThread thread : task.threads)
	    	{
	    		if(thread != null)
					try {
						thread.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
	    	}
    	}
    	
		if(task.state != 1) return;
		
    	if(task.stopRequested)
    		{
    		task.state = 3;
    		}
    	else if(task.fileSize == 0 || task.fileName == null || task.fileName.length() == 0)
    		{    		
    		if(!task.fetchFileInfo())
    			{
    			task.state = 4;
    			task.appendLog("ER");
    			task.postLogInfo();
    			task.listener.onFailure(task, 1002);
    			}
    		else
    			{
    			task.prepareThreads();
    			task.prepareFile();
    			task.download(task.listener);

				new StringBuilder("---fileName=").append(task.fileName);
				DownloadServiceAppStyle.log();
    			}
    		}
    	
		else
			if(task.blockSize == 0)
				{
				task.prepareThreads();
				task.prepareFile();
				if(!task.rangeSupported) task.downloadedSize = 0;

				task.download(task.listener);
				}
			else 
				{//断点续传的情况
				if(!task.rangeSupported) task.downloadedSize = 0;

				task.download(task.listener);
					
				}
    	
    	
    	// State ends at 3 unless a failure set it to 4.
    	if(task.state != 4) task.state = 3;
    }
}
