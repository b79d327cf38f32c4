/*
 * Makes sure an image is cached at a file path, downloading it when absent and pruning the cache
 * folder first, then reports to a handler. The step field goes from 0 at construction to 1 when
 * work starts and 2 after the message is sent. The id is set to the file path. The url is given
 * directly or taken from a video info's cover.
 */
package com.nd.android.player.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.nd.android.player.bean.MainVideoInfo;
import com.nd.android.player.util.FileUtil;
import com.nd.android.player.util.HttpRemoteRequest;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Comparator;

public class ImageProcessTask  extends BasicPoolTask{
	 private Context ctx;
	 private Handler mHandler;
	 private int type;
	 private String filepath;
	 private MainVideoInfo info;
	 private int iserror = 0;
	 private String url;
	 
	  public ImageProcessTask(Context ctx,Handler mHandler, int type, String filepath, MainVideoInfo info){
		  this.ctx = ctx;
		  this.mHandler = mHandler;
		  this.type = type;
		  this.filepath = filepath;
		  this.info = info;
		  this.iserror = 0;
		  this.step = 0;
		  this.id = filepath;
	}
	  
	 public ImageProcessTask(Context ctx,Handler mHandler, int type, String filepath, String imageurl){
		  this.ctx = ctx;
		  this.mHandler = mHandler;
		  this.type = type;
		  this.filepath = filepath;
		  this.url = imageurl;
		  this.iserror = 0;
		  this.step = 0;
		  this.id = filepath;
	}
	 
	 public static boolean isNull(String url){
		 if(url==null || "".equals(url))
			 return true;
		 return false;
	 }
	
	 
	@Override
	protected Bitmap doInBackground(Object... obj) {
		step = 1;
		File file = new File(filepath);
		if(!file.exists()){
			if(info!=null){
				 // The cover is preferred; the small cover is used only when the cover is null or
				 // empty.
				 url = isNull(info.getCover())?info.getSmallCover():info.getCover();
			 }
		if(!isNull(url)){
			 Bitmap bmp = HttpRemoteRequest.downloadBitmap(ctx, url);
			 if(bmp!=null){
				 try{
				 File parentfile = file.getParentFile();
				 if(!parentfile.exists()){
					 parentfile.mkdirs();
					 
				 }else{
					 // The sizes of all files in the folder are summed, not just the images.
					 Long len = 0L;
					 File[] all = parentfile.listFiles();
					 if(all!=null){
						 for(File c : all){
							 len += c.length();
						 }
					 }
					 // Above 10 MiB (10485760 bytes), the oldest tenth of the .jpg files is
					 // deleted; 25 images give 25/10 = 2 deletions, and fewer than 10 images
					 // delete none.
					 if(len>10L*1024L*1024L){
						 //剔除10%的文件
						 File[] childs= parentfile.listFiles(new FileFilter() {  
					           public boolean accept(File pathname) {    
					                String tempFile = pathname.getName(); 
					                return tempFile.endsWith(".jpg");
					            }     
					        }); 
						 
						 if(childs!=null && childs.length>0){
							 Arrays.sort(childs,new Comparator<File>() {
								
								@Override
								public int compare(File f1, File f2) {
									long m1 = f1.lastModified();
									long m2 = f2.lastModified();
									// Ascending modification time puts the oldest files first.
									return m1>m2?1:(m1<m2?-1:0);
								}  
							}); 
							 
							 for(int i=0; i<childs.length/10; i++){
									 childs[i].delete();  
								}
							 
						 }
					 }
					 
				 }
				 
				 FileUtil.bitmapWriteToFile(file, bmp);
				 return bmp;
				 }catch(Exception ex){
					 // arg1 becomes 1 only when pruning or saving throws; a failed download leaves
					 // it 0 with a null object.
					 iserror = 1;
					 ex.printStackTrace();
				 }
			 }
			}
		 }
		return null;
	}
	
	@Override
	protected void onPostExecute(Object obj) {
		 if(mHandler!=null){
			 Message msg = mHandler.obtainMessage(type, iserror, 0, obj);
			 mHandler.sendMessage(msg);
		 }
		 step = 2;
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public MainVideoInfo getInfo() {
		return info;
	}

	public void setInfo(MainVideoInfo info) {
		this.info = info;
	}
	 
	 
 }
