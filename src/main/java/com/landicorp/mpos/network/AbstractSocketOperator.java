/*
 * Runs one socket connection on a dedicated background looper thread and reports every outcome
 * back on the main thread. The public connect, send, recv and disconnect methods only queue
 * messages to the inner handler. That handler creates the socket through the subclass's
 * createSocket, then writes or reads on its own thread, one message at a time. Each result is
 * posted to the listener through a main-looper handler. connect must come first, because send,
 * recv and disconnect use the handler it creates; received frames are a two-byte big-endian length
 * followed by that many bytes.
 */
package com.landicorp.mpos.network;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Subclasses supply only the socket. The connected flag, handler, thread and listener are shared
 * between calling threads and the handler thread; the synchronized methods and the synchronized
 * block in the disconnect branch guard swapping the handler.
 */
public abstract class AbstractSocketOperator {
    private static final String DEBUG_TAG = "AbstracSocket";

    private SocketHandler mSocketHandler;
    private HandlerThread mSocketHandlerThread;
    private ISocketOperatorListener mListener;
    /**
     * Bound to the main looper, so every listener callback runs on the UI thread whichever thread
     * called the public methods.
     */
    private Handler mUIHandler;
    /**
     * Set true on the handler thread once both streams are open, and set false when connect fails
     * or when the current handler disconnects.
     */
    private boolean mSocketConnected = false;

    public AbstractSocketOperator() {
        mUIHandler = new Handler(Looper.getMainLooper());
    }

    public void setSocketOperatorListener(ISocketOperatorListener listener) {
        mListener = listener;
    }

    /**
     * Replaces any existing handler thread with a fresh one and queues a connect. When already
     * connected, the old handler's disconnect message is queued before its looper quits safely, so
     * the pending close still runs; that old handler then sees it is no longer current and leaves
     * the new fields untouched.
     */
    public synchronized void connect() {
        if (mSocketConnected) {
            mSocketHandler.disconnect();
            mSocketHandlerThread.getLooper().quitSafely();
            mSocketHandler = null;
            mSocketHandlerThread = null;
        } else if (mSocketHandlerThread != null) {
            mSocketHandlerThread.quitSafely();
        }
        mSocketHandlerThread = new HandlerThread("SocketOperator");
        mSocketHandlerThread.start();
        // The looper is available right after start because HandlerThread.getLooper blocks until
        // the thread has prepared it.
        mSocketHandler = new SocketHandler(mSocketHandlerThread.getLooper());
        mSocketHandler.connect();
    }

    /**
     * Only queues the bytes; completion arrives later as onDataSent or onError(SEND_FAILED). It
     * needs a prior connect, since the handler is created there and set to null by the current
     * handler's disconnect.
     */
    public synchronized void send(byte[] data) {
        mSocketHandler.send(data);
    }

    /**
     * Each call reads exactly one length-prefixed frame, so a further recv is needed for every
     * further frame.
     */
    public synchronized void recv() {
        mSocketHandler.recv();
    }

    /**
     * Ignored until the connect message has succeeded on the handler thread, because the flag is
     * only set there.
     */
    public synchronized void disconnect() {
        if(mSocketConnected)mSocketHandler.disconnect();
    }


    /**
     * Called on the handler thread while the connect message is handled, so it may block; any
     * exception it throws is reported as onError(CONNECTED_FIAILED).
     */
    public abstract Socket createSocket() throws Exception;


    /**
     * Serialises all socket work on one looper thread, so a send, a recv and a disconnect queued
     * in that order run in that order and never at the same time.
     */
    private class SocketHandler extends Handler {
        private final int SOCKET_CONNECT = 1;
        private final int SOCKET_SEND = 2;
        private final int SOCKET_RECV = 3;
        private final int SOCKET_DISCONNECT = 4;

        private Socket mSocket;
        private InputStream mInputStream;
        private OutputStream mOutputStream;

        public SocketHandler(Looper looper) {
            super(looper);
        }

        public void connect() {
            Message msg = Message.obtain();
            msg.what = SOCKET_CONNECT;
            sendMessage(msg);
        }

        public void send(byte[] data) {
            Message msg = Message.obtain();
            msg.what = SOCKET_SEND;
            msg.obj = data;
            sendMessage(msg);
        }

        public void recv() {
            Message msg = Message.obtain();
            msg.what = SOCKET_RECV;
            sendMessage(msg);
        }

        public void disconnect() {
            Message msg = Message.obtain();
            msg.what = SOCKET_DISCONNECT;
            sendMessage(msg);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SOCKET_CONNECT:
                    try {
                        mSocket = createSocket();
                        mInputStream = mSocket.getInputStream();
                        mOutputStream = mSocket.getOutputStream();
                        // Set before onConnected is posted, so a disconnect issued from inside
                        // that callback is not ignored.
                        mSocketConnected = true;
                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mListener != null) {
                                    mListener.onConnected();
                                }
                            }
                        });
                    } catch (IOException e) {
                        mSocketConnected = false;
                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mListener != null) {
                                    mListener.onError(ISocketOperatorListener.SocketOperatorError.CONNECTED_FIAILED);
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Catches whatever else createSocket may throw; the outcome is the same as
                        // in the IOException branch.
                        mSocketConnected = false;
                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mListener != null) {
                                    mListener.onError(ISocketOperatorListener.SocketOperatorError.CONNECTED_FIAILED);
                                }
                            }
                        });
                    }
                    break;
                case SOCKET_SEND:
                    try {
                        // The same array is handed to onDataSent, so the caller gets back the
                        // exact bytes it queued.
                        final byte[] data = (byte[]) msg.obj;
                        mOutputStream.write(data);
                        // flush pushes any buffered output to the socket before success is
                        // reported.
                        mOutputStream.flush();
                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mListener != null) {
                                    mListener.onDataSent(data);
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Any failure becomes SEND_FAILED, including a null stream when no
                        // connection was made.
                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mListener != null) {
                                    mListener.onError(ISocketOperatorListener.SocketOperatorError.SEND_FAILED);
                                }
                            }
                        });
                    }
                    break;
                case SOCKET_RECV:
                    try {
                        // 2-byte big-endian length prefix, followed by the body
                        byte[] lenByte = new byte[2];
                        // readFully blocks this thread until both bytes arrive, so later queued
                        // messages wait until the frame is complete; end of stream throws and is
                        // reported as RECEIIVE_FAILED.
                        new DataInputStream(mInputStream).readFully(lenByte, 0, 2);
                        // Example: bytes 0x01 0x2C give 1*256 + 44 = 300. Masking with 0xff keeps
                        // bytes above 0x7F from turning negative, so the length ranges from 0 to
                        // 65535.
                        int len = (lenByte[0] & 0xff) * 256 + (lenByte[1] & 0xff);
                        byte[] entityData = new byte[len];
                        // A zero length skips the body read and delivers only the two prefix
                        // bytes.
                        if (len != 0)
                            new DataInputStream(mInputStream).readFully(entityData, 0, len);
                        // The listener receives the whole frame including its prefix, for example
                        // 302 bytes for the 300-byte body above.
                        byte[] tempData = new byte[2 + len];
                        System.arraycopy(lenByte, 0, tempData, 0, 2);
                        System.arraycopy(entityData, 0, tempData, 2, len);
                        final byte[] data = tempData;
                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mListener != null) {
                                    mListener.onDataReceived(data);
                                }
                            }
                        });
                    } catch (Exception e) {
                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mListener != null) {
                                    mListener.onError(ISocketOperatorListener.SocketOperatorError.RECEIIVE_FAILED);
                                }
                            }
                        });
                    }
                    break;
                case SOCKET_DISCONNECT:
                    try {
                        // Captured before the fields are cleared, so onDisconnected still reaches
                        // the listener that was set at that moment.
                        final ISocketOperatorListener listener = mListener;
                        mInputStream.close();
                        mOutputStream.close();
                        mSocket.close();
                        // quit drops any messages still queued behind this one, so sends or recvs
                        // queued after a disconnect are discarded.
                        getLooper().quit();
                        synchronized (AbstractSocketOperator.this) {
                            // Only the current handler clears the shared state; a handler already
                            // replaced by a newer connect leaves the new handler, thread and
                            // listener alone.
                            if (mSocketHandler == SocketHandler.this) {
                                mSocketConnected = false;
                                mSocketHandler = null;
                                // Because the listener is cleared, setSocketOperatorListener must
                                // be called again before the next connect for callbacks to arrive.
                                mListener = null;
                                mSocketHandlerThread = null;
                            }
                        }
                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onDisconnected();
                                }
                            }
                        });
                    } catch (IOException e) {
                        // If a close fails, the looper is not quit, the fields stay set and no
                        // onDisconnected is posted; only the flag is cleared.
                        mSocketConnected = false;
                    }
                    break;
            }
        }
    }
}
