/*
 * Serves files over TCP: run accepts connections on the given ServerSocket and gives each one its
 * own SendFile thread, so several transfers can run at once. SendFile reads the request text until
 * it contains "0:0:", takes the sixth colon-separated field as a packet number and looks it up in
 * the IPMsg's file send list. If a File is registered under that key, its bytes are streamed back;
 * otherwise the socket is closed without a reply. The file must therefore be put in that list
 * before the peer connects.
 */
package com.nd.android.player.wifishare.socket;

import com.nd.android.player.wifishare.ipmsg.IPMsg;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.StringTokenizer;

/**
 * 使用socket的文件发送
 */
public class SocketSendFile extends Thread {
    private String TAG = "SocketSendFile";
    private ServerSocket server;
    private IPMsg ipmsg;
    
    private boolean isStop = false;
    
    public SocketSendFile(ServerSocket server, IPMsg ipmsg){
        this.server = server;
        this.ipmsg = ipmsg;
    }
    
    /**
     * The accept loop ends on the first IOException from accept, for example once the ServerSocket
     * is closed.
     */
    public void run() {
        while(!isStop){
            try {
                Socket socket = server.accept();
                new SendFile(socket).start();
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
        }
    }
    
    class SendFile extends Thread {
        Socket socket = null;
        InputStream is = null;
        OutputStream os = null;
        /**
         * One 400-byte buffer per connection, reused first for reading the request and then for
         * copying the file.
         */
        byte[] buffer = new byte[400];
        public SendFile(Socket socket) {
            this.socket = socket;
        }

        public void run() {
            try {
                StringBuffer sb = new StringBuffer();
                is = socket.getInputStream();
                os = socket.getOutputStream();
                int size = -1;
                // The request can arrive over several reads, so text is accumulated and the marker
                // is searched for in the whole text each time; end of stream also ends the loop.
                while ((size = is.read(buffer)) != -1) {
                    sb.append(new String(buffer, 0, size, "UTF-8"));
                    if(sb.toString().indexOf("0:0:") != -1){
                        break;
                    }
                }
                String fileInfo = sb.toString();
                // Adjacent colons count as one delimiter, so empty fields are skipped. For example
                // "a:b:c:d:e:77:0:0:" makes packetNo "77". Fewer than six tokens closes the
                // connection without a reply.
                StringTokenizer t = new StringTokenizer(fileInfo, ":", false);
                if(t.countTokens() < 6){
                    return;
                }
                t.nextToken();
                t.nextToken();
                t.nextToken();
                t.nextToken();
                t.nextToken();
                String packetNo = t.nextToken();
                if(ipmsg.getFileSendList().containsKey(packetNo)){
                    File file = ipmsg.getFileSendList().get(packetNo);
                    InputStream fis = new FileInputStream(file);
                    try {
                        int lenth=-1;
                        while((lenth=fis.read(buffer))!=-1){
                            os.write(buffer, 0, lenth); // 向客户端发送response
                        }
                        os.flush();
                    } finally {
                        fis.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if(is!=null)  is.close();
                    if(socket!=null)  socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
