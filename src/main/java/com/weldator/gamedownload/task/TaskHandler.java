/*
 * Turns messages posted by TaskManager's download callbacks into TaskListener calls on the thread
 * whose Looper the handler was created on. It moves completed tasks into finishedTasks and starts
 * the next queued task after each completion or failure.
 */
package com.weldator.gamedownload.task;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.File;

final class TaskHandler extends Handler
{
    final TaskManager manager;

    TaskHandler(TaskManager manager)
    {
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        switch(msg.what)
        {
        // On completion the task moves from the active map to the finished map before the listener
        // sees it, and a media-scan broadcast is sent for the saved file.
        case 1:
        	DownloadTask task = (DownloadTask)msg.obj;
        	
        	manager.tasks.remove(task.uid);
        	
        	manager.finishedTasks.put(task.uid, task);
     
        	if(manager.listener!=null) {
        		manager.listener.onTaskFinished(task);
        	}
        	
        	Uri data = Uri.fromFile(new File(task.dir, task.fileName)); 
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data);
			manager.context.sendBroadcast(intent);
			
			System.out.println("toast download task finished");
			
			// The finished task no longer holds the download slot, so a queued task can start.
			manager.startQueuedTasks();
            break;
        
        // A failure leaves the task in the active map; arg1 carries the error code from onFailure.
        case 2:
            System.out.println("toast download task file error");
            DownloadTask failedTask = (DownloadTask)msg.obj;
            int errorCode = msg.arg1;
            if(manager.listener!=null) {
                manager.listener.onTaskError(failedTask, errorCode);
            }
            manager.startQueuedTasks();
            break;

        case 3:
            System.out.println("toast download task arg error");
            break;

        case 5:
            if(manager.listener!=null) {
                manager.listener.onTaskProgress((DownloadTask)msg.obj);
            }
            break;
            
        case 6:
            // arg1 carries the stop type passed to onTaskRemoved.
            manager.notifyTaskStopped((DownloadTask)msg.obj, msg.arg1 );
            break;          

        case 4:
        	System.out.println("++++++toast " + msg.arg1);
        	System.out.println("++++++toast" + msg.obj);
        	break;
        default:
            break;
        }
    }
}
