/*
 * Runs as a scheduler thread that starts queued pool tasks while keeping at most maxNum of them
 * running. On each pass, about once a second, it drops finished tasks, counts running ones and
 * starts waiting ones up to the limit. When the list is empty it blocks on its own monitor until
 * addTask or stopPool notifies it.
 */
package com.nd.android.player.thread;

import com.nd.android.player.task.BasicPoolTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImageProcessTaskPool extends Thread {
	
	// 线程池里的任务
	private List<BasicPoolTask> tasks = new ArrayList<BasicPoolTask>();
	// 线程池容量
	private int maxNum = 10;
	private boolean stop = false;
	
	public ImageProcessTaskPool() {
		
	}
	
	public ImageProcessTaskPool(int maxNum) {
		this.maxNum = maxNum;
	}
	
	@Override
	public void run() {
		while (!stop) {
			try {
				sleep(1000);

				if (tasks.size() == 0) {
					synchronized (this) {
						this.wait();
						if (stop) {
							return;
						}
					}
				}
				
				int currentActive = 0;
				
				synchronized (tasks) {
					Iterator<BasicPoolTask> itr = tasks.iterator();
				
					while (itr.hasNext()) {
						BasicPoolTask task = itr.next();
						int stats = task.getStep();
						// 1: 运行中, 2: 已结束
						if (stats == 1) {
							currentActive++;
						} else if (stats == 2) {
							itr.remove();
						}
					}
				}
				
				// 如果当前活动线程数小于池设置总数，则起动新线程
				if (currentActive < maxNum) synchronized (tasks) {
					
					for (BasicPoolTask task : tasks) {
						// Step 0 marks a task waiting to start, and it is set to 1 before execute
						// so the next pass counts it as running.
						if (task.getStep() == 0) {
							
							task.setStep(1);
							task.execute();
							currentActive ++;
							
							if (currentActive >= maxNum) {
								break;
							}
						} 
					}
				} 
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	public void addTask(BasicPoolTask task) {
		// Tasks without an id are ignored. An id already in the list, in any step, is not added
		// again until its finished task has been removed.
		if (task != null && task.getId() != null) synchronized (tasks) {
			Iterator<BasicPoolTask> itr = tasks.iterator();
			
			// 已存在相同ID的任务则不重复添加
			while (itr.hasNext()) {
				BasicPoolTask r = itr.next();
				if (r.getId().equals(task.getId())) {
					return;
				}
			}
			
			synchronized (tasks) {
				tasks.add(task);
			}
			
			synchronized (this) {
				this.notify();
			}
		}
	}
	
	public void stopPool() {
		// The flag ends the loop after the current pass, and the notify wakes a thread blocked in
		// wait so it can return at once.
		this.stop = true;
		synchronized (this) {
			this.notify();
		}
	}
	
}
