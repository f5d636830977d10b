/*
 * Wraps UDP and TCP messaging with remote hosts. A long-lived UDP socket opened by start feeds a
 * receiver thread that copies each datagram into a ReceivedPacket and puts it on a bounded queue.
 * A dispatcher thread takes packets off that queue and hands them to every registered
 * OnSocketListener, and TcpRequestTask pushes its first TCP reply line onto the same queue. The
 * running flag is shared by both threads, and stop clears it to end their loops. The remaining
 * methods are one-shot request/reply calls that open their own socket and either return the reply
 * or pass each reply to a ReplyCallback.
 */
package com.talveren.corelibrary;

import android.text.TextUtils;
import android.util.Log;

import com.talveren.corelibrary.Interface.OnSocketListener;
import com.talveren.lib.callback.ReplyCallback;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.HashSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

class SocketClient {
    private static String logTag = "GR_DeviceManage";

    /**
     * Shared by start, stop, UdpReceiver and UdpSendTask; null before start and after stop.
     */
    private DatagramSocket udpSocket;
    /**
     * Created once by the first start and kept across stop, so packets still in it survive a
     * restart.
     */
    private BlockingQueue<ReceivedPacket> messageQueue;
    /**
     * Read by both worker threads as their loop condition; stop clears it to end the loops.
     */
    private boolean running = false;
    private Thread receiveThread;
    private Thread dispatchThread;
    /**
     * Raw collection holding OnSocketListener instances; stays null until addListener runs.
     */
    private Collection listeners;

    /**
     * One received message with its sender address and port, passed from the producers to
     * MessageDispatcher through the queue.
     */
    class ReceivedPacket {
        private String address;
        private String content;
        private int port;

        public String getContent() {
            return this.content;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }

    /**
     * Producer side of the queue: blocks in receive on the shared socket for as long as running is
     * set.
     */
    class UdpReceiver implements Runnable {
        private SocketClient owner;
        private final BlockingQueue<ReceivedPacket> queue;

        public UdpReceiver(SocketClient owner, BlockingQueue<ReceivedPacket> q) {
            this.queue = q;
            this.owner = owner;
        }

        public void run() {
            while (this.owner.running) {

                try {
                    // A fresh 2048-byte buffer per datagram; longer datagrams are truncated to
                    // that size by DatagramPacket.
                    byte[] recBuffer = new byte[2048];
                    DatagramPacket datagram = new DatagramPacket(recBuffer, recBuffer.length);
                    this.owner.udpSocket.receive(datagram);
                    byte[] buffer = datagram.getData();
                    if (buffer != null) {
                        // getData returns the whole 2048-byte buffer, so only the first getLength
                        // bytes are copied; a 5-byte datagram yields a 5-byte array.
                        byte[] buffer2 = new byte[datagram.getLength()];
                        System.arraycopy(buffer, 0, buffer2, 0, buffer2.length);
                        ReceivedPacket packet = new ReceivedPacket();
                        // Decoded with the platform default charset.
                        packet.setContent(new String(buffer2));
                        packet.setAddress(datagram.getAddress().getHostAddress().replace("/", ""));
                        packet.setPort(datagram.getPort());
                        // Blocks while the queue already holds 100 packets, until the dispatcher
                        // takes one.
                        this.queue.put(packet);
                    }
                } catch (IOException e) {
                    // Any receive failure, including the one caused by stop closing the socket,
                    // stops the client; the loop then exits because running is false.
                    SocketClient.this.stop();
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    SocketClient.this.stop();
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs on the dispatcher thread, so listener callbacks execute there one after another and a
     * slow listener delays later packets.
     */
    private void dispatchData(String data, String address, int port) {
        if (this.listeners != null) {
            for (OnSocketListener listener : (Collection<OnSocketListener>)this.listeners) {
                listener.ReceiveData(data, address, port);
            }
        }
    }

    /**
     * Consumer side of the queue: takes packets in arrival order and forwards them to
     * dispatchData.
     */
    class MessageDispatcher implements Runnable {
        private SocketClient owner;
        private final BlockingQueue<ReceivedPacket> queue;

        public MessageDispatcher(SocketClient owner, BlockingQueue<ReceivedPacket> q) {
            this.queue = q;
            this.owner = owner;
        }

        public void run() {
            while (this.owner.running) {
                try {
                    // Blocks until a packet arrives; stop interrupts this wait, the empty catch
                    // swallows the interrupt and the loop rechecks running.
                    ReceivedPacket packet = this.queue.take();
                    this.owner.dispatchData(packet.getContent(), packet.address, packet.port);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    // Opens the shared UDP socket and starts the receive and dispatch threads; returns the local port, or 0 on failure.
    protected int start() {
        try {
            if (!this.running) {
                this.udpSocket = new DatagramSocket();
                this.running = true;
                // Only the first start creates the queue; later restarts reuse it.
                if (this.messageQueue == null) {
                    this.messageQueue = new LinkedBlockingQueue(100);
                }
                this.receiveThread = new Thread(new UdpReceiver(this, this.messageQueue));
                this.dispatchThread = new Thread(new MessageDispatcher(this, this.messageQueue));
                this.receiveThread.start();
                this.dispatchThread.start();
            }
            // When the client is already running, returns the port of the existing socket without
            // opening another.
            return this.udpSocket.getLocalPort();
        } catch (SocketException e) {
            e.printStackTrace();
            return 0;
        }
    }

    protected void addListener(OnSocketListener listener) {
        if (this.listeners == null) {
            // A HashSet, so adding the same listener twice registers it once.
            this.listeners = new HashSet();
        }
        this.listeners.add(listener);
    }

    /**
     * Returns false when start never ran, because the thread fields are then null. Closing the
     * socket here also makes a blocked receive in UdpReceiver throw, and that handler calls stop()
     * again; the second call finds the threads already null and returns false.
     */
    protected boolean stop() {
        try {
            this.running = false;
            if(this.receiveThread.isAlive()){
                this.receiveThread.interrupt();
            }
            this.receiveThread = null;
            if(this.dispatchThread.isAlive()){
                this.dispatchThread.interrupt();
            }
            this.dispatchThread = null;
            this.udpSocket.close();
            this.udpSocket = null;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Sends request as one line over a new TCP connection and passes every reply line to replyCb
     * until timeoutMs elapses, then calls onComplete. A read timeout also ends with onComplete,
     * but connection and other I/O failures only print the trace, so replyCb then gets no
     * onComplete.
     */
    protected void sendTcpWithCallback(String host, int port, String request, int timeoutMs, ReplyCallback replyCb) {
        try {
            Socket socket = new Socket(host, port);
            socket.setSoTimeout(timeoutMs);
            BufferedReader br = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            // autoFlush is on, so println sends the request immediately.
            PrintWriter pw = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
            if (socket.isConnected() && !socket.isOutputShutdown()) {
                pw.println(request);
            }
            long now = System.currentTimeMillis();
            while (true) {
                // The deadline is checked only between reads; each readLine() waits at most
                // timeoutMs, which ends a silent peer through the timeout path.
                if (System.currentTimeMillis() - now >= ((long) timeoutMs)) {
                    break;
                } else if (!socket.isClosed() && socket.isConnected() && !socket.isInputShutdown()) {
                    // Example with timeoutMs 3000: a line arriving at 1000 ms is delivered, then
                    // the next readLine waits up to 3000 ms more and, if the peer stays silent,
                    // throws SocketTimeoutException at about 4000 ms.
                    String recBuffer = br.readLine();
                    // At end of stream readLine keeps returning null, so the loop spins until the
                    // deadline passes.
                    if (recBuffer != null) {
                        replyCb.onReply(recBuffer);
                    }
                }
            }
            replyCb.onComplete();
            socket.close();
        } catch (SocketTimeoutException e) {
            replyCb.onComplete();
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
    }

    /**
     * Runs a TcpRequestTask on a new thread and returns at once; the reply reaches callers through
     * the listeners, not as a return value.
     */
    protected void queueTcpRequest(String host, int port, String request, int timeoutMs) {
        new Thread(new TcpRequestTask(host,port,request,timeoutMs)).start();
    }
    /**
     * Sends one request line over TCP and queues the first reply line as a ReceivedPacket for
     * MessageDispatcher.
     */
    class TcpRequestTask implements Runnable {
        int port;
        String request;
        int timeoutMs;
        String host;

        TcpRequestTask(String host,int port, String request, int timeoutMs) {
            this.host = host;
            this.port = port;
            this.request = request;
            this.timeoutMs = timeoutMs;
        }

        @Override
        public void run() {
        // The outer catch logs whatever the inner catches miss, such as the exception raised when
        // messageQueue is still null because start has never run.
        try {
            try {
            // No read timeout is set on this socket, so readLine can block past timeoutMs; the
            // deadline is checked only between reads.
            Socket socket = new Socket(this.host, port);
            BufferedReader br = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            PrintWriter pw = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
            if (socket.isConnected() && !socket.isOutputShutdown()) {
                pw.println(request);
            }

            long now = System.currentTimeMillis();
            while (true) {
                if (System.currentTimeMillis() - now >= ((long) timeoutMs)) {
                    break;
                } else if (!socket.isClosed() && socket.isConnected() && !socket.isInputShutdown()) {
                    String recBuffer = br.readLine();
                    if (!(recBuffer == null)) {
                        ReceivedPacket packet = new ReceivedPacket();
                        packet.setContent(recBuffer);
                        // InetAddress.toString gives the host-name/address form with a slash,
                        // unlike the bare address UdpReceiver stores.
                        packet.setAddress(socket.getInetAddress().toString());
                        packet.setPort(socket.getPort());

                        try {
                            messageQueue.put(packet);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // Only the first line is delivered, and the connection is closed right
                        // after it.
                        break;
                    }
                }
            }
            socket.close();
        }catch(SocketException e){
            e.printStackTrace();
        }catch(UnknownHostException e){
            e.printStackTrace();
        }catch(IOException e) {
            e.printStackTrace();
        }
        }catch (Exception e){
            Log.e(logTag,e.toString());
        }
        }
    }

    /**
     * Starts the client first if it is not running, then sends message on a new thread. Returns
     * true when the shared socket exists, which means the send was scheduled, not that it
     * succeeded.
     */
    protected boolean sendUdpAsync(String host, int port, byte[] message) {
        boolean result = false;
        if (!this.running) {
            try {
                start();
                // Gives the newly started threads time to run. If start failed, udpSocket is
                // still null and false is returned.
                Thread.sleep(500);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }
        if (this.udpSocket != null) {
            result = true;
            new Thread(new UdpSendTask(host,port,message)).start();
        }
        return result;
    }

    class UdpSendTask implements Runnable{
       byte[] data;
       String host;
       int port;
        UdpSendTask(String host,int port,byte[] data){
            this.host = host;
            this.port = port;
            this.data = data;
        }
        @Override
        public void run() {
           try {
               InetAddress address = InetAddress.getByName(this.host);
               DatagramPacket datagram = new DatagramPacket(this.data, this.data.length, address, port);
               // Reads the udpSocket field when the thread runs; if stop has cleared it by then,
               // the resulting exception is logged and nothing is sent.
               udpSocket.send(datagram);
           }catch (Exception e){
               Log.e(logTag,e.toString());
           }
        }
    }

    /**
     * Sends request as one line and returns the first reply line; a read timeout or any other I/O
     * failure returns an empty string. If the peer closes before replying, readLine returns null
     * each time and null is returned once timeoutMs passes.
     */
    protected String requestTcp(String host, int port, String request, int timeoutMs) {
        try {
            String response = "";
            Socket socket = new Socket(host, port);
            socket.setSoTimeout(timeoutMs);
            BufferedReader br = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            PrintWriter pw = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
            if (socket.isConnected() && !socket.isOutputShutdown()) {
                pw.println(request);
            }
            long now = System.currentTimeMillis();
            while (true) {
                if (System.currentTimeMillis() - now >= ((long) timeoutMs)) {
                    break;
                } else if (!socket.isClosed() && socket.isConnected() && !socket.isInputShutdown()) {
                    response = br.readLine();
                    if (response != null) {
                        break;
                    }
                }
            }
            socket.close();
            return response;
        } catch (SocketException e) {
            e.printStackTrace();
            return "";
        } catch (UnknownHostException e2) {
            e2.printStackTrace();
            return "";
        } catch (IOException e3) {
            e3.printStackTrace();
            return "";
        }
    }

    /**
     * Sends message from a temporary UDP socket and waits up to 8000 ms for one reply datagram,
     * returning it as a string, or an empty string on timeout or error. Replies come back to this
     * socket only, so they never reach the listeners.
     */
    protected String udpRequest(String host, int port, byte[] message) {
        String response;
        try {
            DatagramSocket socket = new DatagramSocket();
            InetAddress serverAddress = InetAddress.getByName(host);
            DatagramPacket datagram = new DatagramPacket(message, message.length, serverAddress, port);
            socket.setSoTimeout(8000);
            socket.send(datagram);
            // Replies longer than 2048 bytes are truncated to that length.
            byte[] recBuffer = new byte[2048];
            DatagramPacket recDatagram = new DatagramPacket(recBuffer, recBuffer.length);
            socket.receive(recDatagram);
            socket.close();
            if (recDatagram != null) {
                byte[] buffer = new byte[recDatagram.getLength()];
                System.arraycopy(recDatagram.getData(), 0, buffer, 0, recDatagram.getLength());
                // Decoded with the platform default charset.
                response = new String(buffer);
            } else {
                response = "";
            }
            return response;
        } catch (SocketException e) {
            e.printStackTrace();
            return "";
        } catch (UnknownHostException e2) {
            e2.printStackTrace();
            return "";
        } catch (IOException e3) {
            e3.printStackTrace();
            return "";
        }
    }

    /**
     * Null or empty text returns an empty string without any network traffic.
     */
    protected String sendForReply(String host, int port, String message) {
        String response = "";
        if (TextUtils.isEmpty(message)) {
            return response;
        }
        // getBytes encodes with the platform default charset.
        return udpRequest(host, port, message.getBytes());
    }

    /**
     * Byte form of udpRequest: returns the raw reply bytes, or null on timeout or any I/O failure.
     */
    protected byte[] requestBinary(String host, int port, byte[] message) {
        try {
            DatagramSocket socket = new DatagramSocket();
            InetAddress serverAddress = InetAddress.getByName(host);
            DatagramPacket datagram = new DatagramPacket(message, message.length, serverAddress, port);
            socket.setSoTimeout(8000);
            socket.send(datagram);
            byte[] recBuffer = new byte[2048];
            DatagramPacket recDatagram = new DatagramPacket(recBuffer, recBuffer.length);
            socket.receive(recDatagram);
            socket.close();
            if (recDatagram != null) {
                byte[] buffer = new byte[recDatagram.getLength()];
                System.arraycopy(recDatagram.getData(), 0, buffer, 0, recDatagram.getLength());
                return buffer;
            }
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (UnknownHostException e2) {
            e2.printStackTrace();
        } catch (IOException e3) {
            e3.printStackTrace();
        }
        return null;
    }

    /**
     * Fire-and-forget UDP text send through the shared socket; null or empty text is skipped and
     * the result of sendUdpAsync is dropped.
     */
    protected void sendUdpText(String host, int port, String message) {
        if (!TextUtils.isEmpty(message)) {
            sendUdpAsync(host, port, message.getBytes());
        }
    }

    /**
     * Sends message from a temporary UDP socket and passes every reply datagram to replyCb as a
     * string until timeoutMs elapses or a receive times out; both paths end with onComplete. Other
     * failures print the trace without calling onComplete or closing the socket.
     */
    protected void sendUdpWithCallback(String host, int port, String message, int timeoutMs, ReplyCallback replyCb) {
        byte[] messageBytes = message.getBytes();
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            InetAddress serverAddress = InetAddress.getByName(host);
            DatagramPacket datagram = new DatagramPacket(messageBytes, messageBytes.length, serverAddress, port);
            // Each receive waits at most timeoutMs. The timeoutMs deadline is checked only after a
            // packet arrives, so a silent peer ends this call through the timeout path.
            socket.setSoTimeout(timeoutMs);
            socket.send(datagram);
            long now = System.currentTimeMillis();
            while (System.currentTimeMillis() - now < ((long) timeoutMs)) {
                byte[] recBuffer = new byte[2048];
                DatagramPacket recDatagram = new DatagramPacket(recBuffer, recBuffer.length);
                socket.receive(recDatagram);
                if (recDatagram != null) {
                    byte[] buffer = new byte[recDatagram.getLength()];
                    System.arraycopy(recDatagram.getData(), 0, buffer, 0, recDatagram.getLength());
                    // Example with timeoutMs 2000: replies at 300 ms and 900 ms are delivered,
                    // then the next receive gets nothing by about 2900 ms and throws, ending in
                    // onComplete.
                    replyCb.onReply(new String(buffer));
                }
            }
            replyCb.onComplete();
            socket.close();
        } catch (SocketTimeoutException ts) {
            replyCb.onComplete();
            socket.close();
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (UnknownHostException e2) {
            e2.printStackTrace();
        } catch (IOException e3) {
            e3.printStackTrace();
        }
    }
}
