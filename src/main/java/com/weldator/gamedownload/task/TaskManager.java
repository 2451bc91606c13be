/*
 * Keeps active download tasks in tasks and completed ones in finishedTasks, both keyed by uid and
 * rebuilt from the database when the manager is constructed. startTask marks a task queued (state
 * 2), and startQueuedTasks launches a DownloadWorker thread for a queued task only while no task
 * is in state 1, so downloads run one at a time. Tasks call back on their worker thread; those
 * callbacks post messages to handler, which forwards them to listener and starts the next queued
 * task. deleteTask stops a task, removes its rows and can also delete its file.
 */
package com.weldator.gamedownload.task;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.weldator.gamedownload.service.dl.DownloadServiceAppStyle;
import com.weldator.gamedownload.util.DownloadUtils;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class TaskManager  implements DownloadTask.DownloadListener{
	public final ConcurrentMap<String, DownloadTask> tasks = new ConcurrentHashMap<String, DownloadTask>();   
	public final ConcurrentMap<String, DownloadTask> finishedTasks = new ConcurrentHashMap<String, DownloadTask>();
	/**
	 * Created with the default Handler constructor, so messages are handled on the thread that
	 * constructs this manager, and that thread must have a Looper.
	 */
	public Handler handler = new TaskHandler(this);
	static int defaultBlockSize = 5*1024*1024;
	
	public Context context;
	public TaskListener listener;  
	
	public interface TaskListener {
		public void onTaskReadded(DownloadTask task);
		
		public void onTaskStarted(DownloadTask task);
		
		public void onTaskRemoved(DownloadTask task, int taskStopType);
		
		public void onTaskProgress(DownloadTask task);
		
		public void onTaskFinished(DownloadTask task);
		
		public void onTaskAdded(DownloadTask task);
		
		public void onTaskError(DownloadTask task, int errorCode);
		
		public void onTaskPaused(DownloadTask task);
	}
   
	/**
	 * Rebuilds both maps from the database. The listener field is not assigned until after
	 * construction, so the onTaskReadded call below does not fire from here.
	 */
	public TaskManager(Context context) {
		DownloadServiceAppStyle.logDebug();
		this.context = context;
		assert(context!=null);
		
		DownloadDatabase db = DownloadDatabase.getInstance(context);
		
		Cursor downloading = db.getReadableDatabase().query("downloading",
				null, null, null, null, null, null);
		
		// The downloading table holds one row per thread of a task, so several rows can share a
		// uid.
		if(downloading != null && downloading.getCount() > 0) {	    		
    		downloading.moveToFirst();
    		
       		int urlIndex = downloading.getColumnIndex("url");
       	 	int dirIndex = downloading.getColumnIndex("dir");
       	 	int filenameIndex = downloading.getColumnIndex("filename");
       	 	int filesizeIndex = downloading.getColumnIndex("filesize");
       	 	int blocksizeIndex = downloading.getColumnIndex("blocksize");
       	 	int uidIndex = downloading.getColumnIndex("uid");
       	 	int iconIndex = downloading.getColumnIndex("icon");
       	 	int infoIndex = downloading.getColumnIndex("info");
       	 	
       	 	
	        String oldUID = null;
	        String url;
	        String dir;
	        String filename;
	        String uid;
	        String icon;
	        String info;
        	int filesize;
        	int blocksize;
        		
	        while (downloading.isAfterLast() == false) {
	        		url = downloading.getString(urlIndex);
	        		dir = downloading.getString(dirIndex);
	        		filename = downloading.getString(filenameIndex);
	        		uid = downloading.getString(uidIndex);
	        		icon = downloading.getString(iconIndex);
	        		filesize=downloading.getInt(filesizeIndex);
	        		blocksize = downloading.getInt(blocksizeIndex);
	        		info = downloading.getString(infoIndex);
	        		
	        		
	        		// A row is skipped only when its uid equals the previous row's, so a task's
	        		// rows collapse into one task only if they come back next to each other. The
	        		// first row's filesize and blocksize are the ones used.
	        		if(oldUID!=null&&oldUID.equals(uid)) {
	        			downloading.moveToNext();
	        			continue;
	        		} else {
	        			oldUID = uid;
	        		}
	        		
	        		DownloadTask task = new DownloadTask(context,
	        				url, uid, icon, dir, filename, filesize,blocksize,info);
	        		tasks.put(uid, task);
	             
	           	 	if(listener!=null){
	           			listener.onTaskReadded(task);
	           	 	}
	        		
	        		oldUID = uid;
	        		downloading.moveToNext();
	        }      
		}
		
		new StringBuilder("DownloadHelper  cursor.getCount() = ").append(downloading.getCount());
		DownloadServiceAppStyle.logDebug();
		
		if(downloading != null) {
			downloading.close();
		}
		
		Cursor downloaded = db.getReadableDatabase().query("downloaded",
				null, null, null, null, null, null);
		
		// Finished tasks get no icon and block size 0, and their finish time comes from the date
		// column.
		if(downloaded != null && downloaded.getCount() > 0) {
       		int urlIndex = downloaded.getColumnIndex("url");
       	 	int dirIndex = downloaded.getColumnIndex("dir");
       	 	int filenameIndex = downloaded.getColumnIndex("filename");
       	 	int sizeIndex = downloaded.getColumnIndex("size");
       	 	int dateIndex = downloaded.getColumnIndex("date");
       	 	int uidIndex = downloaded.getColumnIndex("uid");
       	 	int infoIndex = downloaded.getColumnIndex("info");
       	 	
       	 	downloaded.moveToFirst();
       	 	while(downloaded.isAfterLast() == false) {
       	 		DownloadTask task = new DownloadTask(context, downloaded.getString(urlIndex),
       	 				downloaded.getString(uidIndex), null,
       	 				downloaded.getString(dirIndex), downloaded.getString(filenameIndex),
       	 				downloaded.getInt(sizeIndex),0, downloaded.getString(infoIndex));
       	 		task.finishTime = downloaded.getLong(dateIndex);
       	 		finishedTasks.put(downloaded.getString(uidIndex), task);
       	 		downloaded.moveToNext();
       	 	}
		}
		
		if(downloaded != null) {
			downloaded.close();
		}
		
		// Closes the shared helper's connection; later getReadableDatabase or getWritableDatabase
		// calls on the singleton open it again.
		db.close();
	}
	
	public DownloadTask getTask(String uid){
		 return tasks.get(uid);
	}
   
	/**
	 * A file name parse failure is only printed, so the task is returned with whatever fileName
	 * the constructor set.
	 */
	public static DownloadTask createTask(Context context,String url, String uid, String icon){
		DownloadTask task = new DownloadTask(context, url, uid, icon);
		try {
			task.fileName = DownloadTask.parseFileName(task.url);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return task;
	}
	
	
	public synchronized void startAll(){
		for (DownloadTask task:tasks.values()) {
			// for file state 1, only tasks from KuSafari or started with an http:// uid are restarted
			if(DownloadUtils.getFileState(task.dir+File.separator+task.fileName)==1 ) {
				String url = task.uid;
				// Both checks lowercase each side, so they ignore case, and they test the uid, not
				// the url field.
				boolean isFromSafari = (url!=null&&url.toLowerCase().indexOf("fromKuSafari".toLowerCase())!=-1);
				boolean isFromBrowser = (url!=null&&url.toLowerCase().startsWith("http://".toLowerCase()));
				if(!isFromSafari && !isFromBrowser){
					continue;
				}
			}
			System.out.println("LXS:startAllTask:uid="+task.uid);
			// Each call runs startQueuedTasks, so the first task reached starts and the rest stay
			// queued behind it.
			startTask(task.uid);
		}
	}
	  
	/**
	 * Returns true only when some network reports CONNECTED and uid is in the active map; a
	 * finished task or an offline device gives false and changes nothing.
	 */
	public boolean startTask(String uid){
		  boolean result = false;
		  boolean isConnected = false;

		  if (context!= null) {
		        ConnectivityManager connect = (ConnectivityManager)context
		                .getSystemService(Context.CONNECTIVITY_SERVICE);
		        if (connect != null) {
		            NetworkInfo[] info = connect.getAllNetworkInfo();
		            if (info != null) {
		                for (int i = 0; i < info.length; i++) {
		                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
		                    	isConnected = true;
		                        break;
		                    }
		                }
		            }
		        }
		    }
		  
		
		  if(isConnected) {
			  DownloadTask task = getTask(uid);
			  if( task != null) {
				  // state 1 = downloading, 2 = queued
				  if (task.state != 1) {
					  // A task that is already downloading keeps state 1, so it is not started a
					  // second time.
					  task.state = 2;
				  }
				  startQueuedTasks();
				  result = true;
			  }
		  }
			return result;
	}
		
	/**
	 * Starts at most one task per call. Once one task is in state 1, every later queued task hits
	 * the continue. onTaskStarted fires only for the task actually started here.
	 */
	public synchronized void startQueuedTasks() {
		  for (DownloadTask task:tasks.values()) {
			  // only one task downloads at a time; queued tasks (state 2) wait for it
			  if(task.state == 2 ) {

				  // Recounted for each queued task because starting one changes the count for the
				  // rest of the loop.
				  int downloadingCount = 0;
			      for (DownloadTask downloadTask:tasks.values()) {
			    	  if(downloadTask.state == 1) {
			    		  downloadingCount ++;
			    	  }
			      }
				
			      if (downloadingCount > 0 ) {
			          continue;
			      }
					
			      DownloadServiceAppStyle.logDebug();

			      if(task.state != 1) {
			    	  // The manager becomes the task's listener so the worker's callbacks reach
			    	  // the handler; stopRequested is cleared so a task stopped earlier can run
			    	  // again.
			    	  task.listener = this;
			    	  task.stopRequested = false;
			    	  task.state = 1;
			    	  task.appendLog("RE");
			    	  DownloadWorker worker = new DownloadWorker(task);
			    	  new Thread(worker).start();
			      }
				
			      if(listener!=null) 
			    	  listener.onTaskStarted(task);
			  }
		  }	  
  	} 
	  
  	/**
  	 * Returns false for a null or empty uid, or for one found in neither map. An active task is
  	 * taken out of the map before startQueuedTasks runs, so it is not started again, and it is
  	 * marked with stopRequested and state 3.
  	 */
  	public boolean deleteTask(String uid, boolean deleteFile) {
  		boolean result = false;
  		if(uid != null && uid.length() != 0) {
		  DownloadTask task = tasks.get(uid);
		  if (task != null) {
			  result = true;
			  tasks.remove(uid);
			  new StringBuilder("stop and delete downloader ").append(task.uid);
			  DownloadServiceAppStyle.logDebug();
			  task.stopRequested = true;
			  // state 3 = stopped
			  task.state = 3;
			  task.appendLog("DE");
			  task.postLogInfo();
			  DownloadDatabase db = task.database;
			  // Both tables are cleared for the task: the per-thread rows by uid and any finished
			  // row by directory and file name.
			  db.deleteDownloading(task.uid);
			  db.deleteDownloaded(task.dir, task.fileName);
			  if(deleteFile && task.file!=null) {
				if(task.file.exists()) {
					task.file.delete();
				}
			  }
			  // Stop type 1 is what deletion reports to onTaskRemoved.
			  notifyTaskStopped(task, 1);
			  // Deleting the running task frees the one download slot, so the next queued task can
			  // start.
			  startQueuedTasks();
		  } else {
			  DownloadTask finishedTask = finishedTasks.get(uid);
			  if (finishedTask != null) {
				  result = true;
				  finishedTasks.remove(uid);
				  DownloadDatabase db = DownloadDatabase.getInstance(context);
				  String dir = finishedTask.dir;
				  String fileName = finishedTask.fileName;
				  db.deleteDownloaded(dir, fileName);
				  db.close();
				  if (deleteFile) {
					  try {
						  File tmpFile = new File(dir, fileName);
						  tmpFile.delete();
					  } catch (Exception e) {
						  e.printStackTrace();
					  }
				  }
			  }
		  }
  		}
		  
		return result;
	}

	/**
	 * Progress, completion and failure arrive on the download thread. Posting them as messages 5,
	 * 1 and 2 moves the listener calls onto the handler's thread, with the error code carried in
	 * arg1.
	 */
	@Override
	public void onProgress(DownloadTask task) {
		handler.obtainMessage(5, task).sendToTarget();
	}

	@Override
	public void onComplete(DownloadTask task) {
		handler.obtainMessage(1, task).sendToTarget();
	}

	@Override
	public void onFailure(DownloadTask task, int error) {
		handler.obtainMessage(2, error, 0, task).sendToTarget();
	}
	
	/**
	 * Called directly by deleteTask, so for a deletion the listener runs on the caller's thread;
	 * handler message 6 also calls it.
	 */
	public void notifyTaskStopped(DownloadTask task, int taskStopType) {
		if(listener!=null) {
			listener.onTaskRemoved(task,taskStopType);
		}
	}
}
