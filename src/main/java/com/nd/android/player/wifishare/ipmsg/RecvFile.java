/*
 * Receives the files and directory trees listed in an IPMPack over TCP and writes them under a
 * base directory on a background thread. recv prepares the directory and the first target, then
 * starts ReciFileThread. For each entry, the thread opens its own socket and sends a request. It
 * then either streams a plain file into place or calls readDir in a loop until the tree ends.
 * Progress, failure and success go to an optional ProgressListener. setStop raises a volatile flag
 * that the plain-file loop checks after each read, and a stopped file is deleted.
 */
package com.nd.android.player.wifishare.ipmsg;

import com.nd.android.player.wifishare.listener.ProgressListener;
import com.nd.android.player.wifishare.model.FileDirInfo;
import com.nd.android.player.wifishare.util.FileSizeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ListIterator;
import java.util.Stack;
import java.util.StringTokenizer;

public class RecvFile {
	private String tag="RecvFile";
	private ProgressListener progressListener=null;
	/**
	 * Volatile so that a setStop call from another thread is seen by the worker thread.
	 */
	private volatile boolean isStop=false;
	/**
	 * readDir returns only a boolean, so it parks a caught IOException here for run to rethrow
	 * after the loop; run clears it before each directory.
	 */
	private IOException dirError;
	
	/**
	 * Returns at once if there are no entries, and otherwise returns as soon as the thread starts.
	 * rename applies only to the first entry.
	 */
	public void recv(final IPMPack udpPack, final String user,final String host,String rename,final String basePath){
		
		if(udpPack.getFileMsgInfo()== null || udpPack.getFileMsgInfo().size()<=0){
			return;
		}
		isStop=false;
		String path=basePath;
		// The trailing slash lets later concatenation produce child paths, e.g. "/sdcard/dl"
		// becomes "/sdcard/dl/", so path+"a.mp3" is "/sdcard/dl/a.mp3".
		if(!path.endsWith("/")){
			path+="/";
		}
		File f=new File(path);
		if(!f.exists()){
			f.mkdirs();
		}
		File f1=null;
		// A null or empty rename falls back to the first entry's own file name.
		if(rename!=null && !rename.equals("")){
			f1=new File(path+rename);
		}else{
			f1=new File(path+udpPack.getFileMsgInfo().get(0).getFileName());
		}
		ReciFileThread r=new ReciFileThread(udpPack, user, host,path);
		r.firstFile=f1;
		r.start();
	}
	
	
	public class ReciFileThread extends Thread{
		/**
		 * 0x12c is 300 bytes per read in the plain-file loop.
		 */
		private byte[] buf=new byte[0x12c];
		private IPMPack udpPack;
		private String user;
		private String host;
		private File file;
		private String path;
		/**
		 * Set by recv before start; replaces the target path for the first entry only.
		 */
		private File firstFile;
		
		private int fileSize;
		private Socket socket;
		
		ReciFileThread(final IPMPack udpPack, final String user,final String host,final String basePath){
			this.user=user;
			this.host=host;
			this.udpPack=udpPack;
			this.path=basePath;
		}
		public void run(){
			OutputStream os=null;
			InputStream is=null;
			FileOutputStream fos=null;
			
			// Each entry gets its own connection, and the finally block closes it before the next
			// entry.
			for(IPMPack.FileMsgInfo f:udpPack.getFileMsgInfo()){
				try {
					// The packet number is parsed as decimal and sent as hex, followed by the
					// entry's file number and offset 0. For example, number "255" gives
					// "ff:<fileNo>:0:".
					String pack01=Long.toHexString(Long.valueOf(udpPack.getNo()));
					String message=pack01+":"+f.getFileNo()+":0:";
					// plain files request command 96, directories command 98
					IPMPack tcpIPMPack=new IPMPack("1",String.valueOf(System.currentTimeMillis()),user,host,(f.getFileProperty().equals("1")?96L:98L),message,null);
				
				    // Connects back to the host and port the offer packet came from.
				    socket=new Socket(udpPack.getFromHost(),udpPack.getFromPort());
					is=socket.getInputStream();
					os=socket.getOutputStream();
					os.write(tcpIPMPack.getBytes());
					os.flush();
					// Any property other than "1" is handled as a directory tree.
					if(!f.getFileProperty().equals("1")){
						Stack<String> stack=new Stack<String>();
						// Size is hex. A zero size with no existing directory creates the root
						// directory directly.
						fileSize=Integer.parseInt(f.getFileSize(),16);
						File dirTarget=new File(path+f.getFileName());
						if(!isInsideDir(new File(path),dirTarget))
							throw new IOException("Invalid file name: "+f.getFileName());
						file=dirTarget;
						// The stack's bottom is the base path. readDir joins the stack entries
						// with "/" to get the current directory.
						stack.push(path);
						if(fileSize==0 && !file.exists())
							file.mkdirs();
						
						FileDirInfo rootDirInfo=new FileDirInfo();
						boolean finished=false;
						dirError=null;
						// readDir returns true at the end of the tree and also on any error,
						// leaving that error in dirError.
						while(!finished){
							finished=readDir(stack,is,rootDirInfo);
						}
						if(dirError!=null)
							throw dirError;
						// Skips the plain-file code; the finally block still closes this entry's
						// socket.
						continue;
					}
					
					
					
					int count=0;
					int allsize=0;
					int lastPercent=0;
					int percent=0;
					
					// The reference comparison picks out the first entry so it can use the renamed
					// target.
					File fileTarget=(f==udpPack.getFileMsgInfo().get(0) && firstFile!=null)?firstFile:new File(path+f.getFileName());
					// Canonical resolution rejects names such as "../x" that would land outside
					// the base directory.
					if(!isInsideDir(new File(path),fileTarget))
						throw new IOException("Invalid file name: "+f.getFileName());
					file=fileTarget;
					
					fileSize=Integer.valueOf(f.getFileSize(),16);
					if(progressListener!=null){
						String size=FileSizeUtil.toConvertMB(fileSize);
						progressListener.setMessage("正在传输文件:"+file.getName()+" 大小:"+size);
						progressListener.setPercent(0);
					}
					// Reads until the declared byte count arrives or the stream ends; each read
					// may return fewer than 300 bytes.
					while(allsize<fileSize){
						int rLength=is.read(buf);
						if(rLength==-1)
							break;
						// The file is created lazily on the first data, so a zero-size entry never
						// enters the loop and creates no file.
						if(fos==null){
							if(!file.exists())
								file.createNewFile();
							fos=new FileOutputStream(file);
						}
						fos.write(buf,0,rLength);
						fos.flush();
						allsize+=rLength;
						// For example, 150 of 300 bytes gives 50. The listener is only called when
						// the whole percentage changes.
						percent=(int)(((double)allsize/fileSize)*100);
						if(progressListener!=null && (percent!=lastPercent)){
							progressListener.setPercent(percent);
							lastPercent=percent;
						}
						if(isStop)
							break;
						count++;
					}
					if(fos!=null)
						fos.flush();
					// Stopping returns before the success callbacks; the finally block deletes the
					// partial file.
					if(isStop)
						return;
				} catch (IOException | NumberFormatException e) {
					// Any I/O or hex parse error abandons the remaining entries and reports fail.
					e.printStackTrace();
					if(progressListener!=null){
						progressListener.fail(e.getMessage());
					}
					return;
				}
				finally{
					try {
						if(os!=null)
							os.close();
						if(is!=null)
							is.close();
						if(socket!=null)
							socket.close();
						if(fos!=null)
							fos.close();
						
						// a stopped transfer leaves no partial file behind
						if(isStop && file.exists()){
							file.delete();
						}
						// Cleared so the next entry opens its own stream.
						fos=null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// Reached only when every entry completes without a stop or an error.
			if(progressListener!=null){
				progressListener.onSuccess();
				progressListener.openDir(path);
			}
		}
		
	}
	
	public ProgressListener getProgressListener() {
		return progressListener;
	}
	public void setProgressListener(ProgressListener progressListener) {
		this.progressListener = progressListener;
	}
	
	private static boolean isInsideDir(File base, File target) throws IOException {
		String basePath=base.getCanonicalPath();
		String targetPath=target.getCanonicalPath();
		// The appended separator keeps "/a/bc" from passing as inside "/a/b".
		String prefix=basePath.endsWith(File.separator)?basePath:basePath+File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}
	
	/**
	 * Loops because read may return fewer bytes than asked. Returns -1 if the stream ends before
	 * the array fills, discarding the bytes already read.
	 */
	private static int readFully(InputStream in, byte[] b) throws IOException {
		int off=0;
		while(off<b.length){
			int n=in.read(b,off,b.length-off);
			if(n==-1)
				return -1;
			off+=n;
		}
		return off;
	}
	
	/**
	 * Reads one entry of a directory transfer and writes it to disk.
	 * Returns true when the transfer is finished or cannot continue.
	 */
	public boolean readDir(Stack<String> stack,InputStream reader,FileDirInfo rootDirInfo){
		boolean isReturn=false;
		FileOutputStream fos=null;
		try {
	          byte []h0=new byte[4];
	          // The first 4 bytes are the hex length of the whole header, including themselves.
	          // For example, "0020" means 32, so 28 more bytes follow.
	          int readCount=readFully(reader,h0);
	          String header=new String(h0);
	          if(readCount==-1){
	        	  return true;
	          }
	          
	          int packLength=Integer.valueOf(header,16);
	          byte []h1=new byte[packLength-4];
	          
	          readCount=readFully(reader,h1);
	          if(readCount==-1) return true;
	          
	          header=header+new String(h1,"UTF-8");
	          
	          // Fields are split on ':'. The tokenizer drops empty fields, which would shift the
	          // later indexes. Token 0 is the length, 1 the name, 3 the hex size and 4 the
	          // property.
	          StringTokenizer stringTokenizer=new StringTokenizer(header,":",false);
	          int k=0;
	          FileDirInfo tempFileDirInfo=null;
	          while(stringTokenizer.hasMoreTokens()){
	        	  String value=stringTokenizer.nextToken();
	        	  switch(k){
	        	  case 0:
	        		  tempFileDirInfo=new FileDirInfo();
	        		  tempFileDirInfo.setPackLenth(packLength);
	        		  break;
	        	  case 1:
	        		  tempFileDirInfo.setName(value);
	        		  break;
	        	  case 2:
	        		  tempFileDirInfo.setPath(value);
	        		  break;
	        	  case 3:
	        		  tempFileDirInfo.setSize(Integer.valueOf(value,16));
	        		  break;
	        	  case 4:
	        		  tempFileDirInfo.setProperty(value);
	        		  break;
	        	  case 5:
	        		  tempFileDirInfo.setProperty14(value);
	        		  break;
	        	  case 6:
	        		  tempFileDirInfo.setProperty16(value);
	        		  break;
	        	  }
	        	  k++;
	          }
	          
	          
	          // the entry carrying the root's attributes again marks the end of the tree
	          if(rootDirInfo.getProperty14()==null && rootDirInfo.getProperty16()==null){
	        	  // The first entry's two attributes are kept as the root marker for the
	        	  // end-of-tree check.
	        	  rootDirInfo.setProperty14(tempFileDirInfo.getProperty14());
	        	  rootDirInfo.setProperty16(tempFileDirInfo.getProperty16());
	          }else{
	        	  if(tempFileDirInfo.getProperty14().equals(rootDirInfo.getProperty14()) && tempFileDirInfo.getProperty16().equals(rootDirInfo.getProperty16()))
	        	  	isReturn=true;
	          }
	          
	          // Property "3" leaves the current directory. Once only the base path remains, the
	          // tree is done.
	          if(tempFileDirInfo.getProperty().equals("3")){
	        	  if(stack.size()<=1){
	        		  return true;
	        	  }
	        	  stack.pop();
	        	  return isReturn;
	          }
	          
	          // The base directory is the bottom of the stack, so every entry is checked against
	          // it.
	          File baseDir=new File(stack.firstElement());
	          
	          if(tempFileDirInfo.getProperty().equals("2")){
	        	  // Pushed before the path is built, so a new directory's own path includes its
	        	  // name.
	        	  stack.push(tempFileDirInfo.getName());
	          }
	          
	          StringBuffer stringBuffer=new StringBuffer();
	          // Stack iteration runs bottom to top, giving base/dir1/dir2/.
	          for(ListIterator<String> ite=stack.listIterator();ite.hasNext();){
	        	  
	        	  String s=ite.next();
	        	  stringBuffer.append(s);
	        	  stringBuffer.append("/");
	          }
	          
	          
		if(tempFileDirInfo.getProperty().equals("2")){
			File file=new File(stringBuffer.toString());
			if(!isInsideDir(baseDir,file))
				throw new IOException("Invalid directory name: "+tempFileDirInfo.getName());
			if(!file.exists())
				file.mkdirs();
			
			if(isReturn)
				return true;
			else
				return false;
		}
		
		if(tempFileDirInfo.getProperty().equals("1")){
			
			File file=new File(stringBuffer.toString()+tempFileDirInfo.getName());
			if(!isInsideDir(baseDir,file))
				throw new IOException("Invalid file name: "+tempFileDirInfo.getName());
			if(!file.exists())
				file.createNewFile();
			
			 fos=new FileOutputStream(file);
			 
			 // The file bytes follow the header directly and are read in chunks of up to 800 until
			 // the size is used up; an early end of stream stops the loop.
			 byte []fileContent=new byte[800];
			 int size=tempFileDirInfo.getSize();
			 
			 int len=size>fileContent.length?fileContent.length:size;
			 while(len!=0){
					readCount=reader.read(fileContent,0,len);
					if(readCount==-1) break;
					size=size-readCount;
					len=size>fileContent.length?fileContent.length:size;
				    fos.write(fileContent,0,readCount);
				    fos.flush();
			 }
			 fos.flush();
		}
		return isReturn;
		} catch (IOException e) {
			e.printStackTrace();
			// Returns true below so the caller's loop ends, and run then rethrows this error.
			dirError=e;
		}finally{
			if(fos!=null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only after an exception has been caught.
		return  true;
	}

	public boolean isStop() {
		return isStop;
	}

	/**
	 * Only the plain-file loop and the code after it read this flag; readDir does not.
	 */
	public void setStop(boolean isStop) {
		this.isStop = isStop;
	}
}
