/*
 * Defines two abstract listener bases, one for material loads and one for strategy loads, that
 * deliver results to the thread that built them. Each constructor binds a Handler to the current
 * thread's Looper when there is one. notifySuccess and notifyFailed then post a message, and
 * handleMessage later turns it into onSuccess or onFailed on that thread. When a listener is built
 * on a thread without a Looper, the same notify calls run the callback at once on the calling
 * thread. ELMResp and SLMResp carry a material load's URL, its error text or local path, and the
 * time used.
 */
package com.milavia.ad.request;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.milavia.ad.entity.FSAdEntity;
import com.obrilor.video.logger.FSLogcat;

/**
 * 回调接口
 */
public class FSAdCallBack {

    /**
     * 加载物料回调
     */
    public static abstract class OnLoadMaterial implements Handler.Callback {
        /**
         * These message codes are only seen by this listener's own Handler, so the equal values in
         * OnLoadStrategy do not clash.
         */
        public final static int SUCCESS_MSG = 1;
        public final static int FAILED_MSG = 2;

        /**
         * Null when the constructing thread had no Looper; the notify methods check it to choose
         * between posting and a direct call.
         */
        public Handler handler = null;
        /**
         * Payload stored by the second constructor; nothing in this file reads it.
         */
        public Object obj = null;
        
        /**
         * Build the listener on the thread that should receive callbacks, because the Handler
         * takes the Looper that is current during construction.
         */
        public OnLoadMaterial() {
            if(Looper.myLooper() != null){
                handler = new Handler(this);
            }
        }
        public OnLoadMaterial(Object obj) {
            if(Looper.myLooper() != null){
                handler = new Handler(this);
            }
            this.obj = obj;
        }

        public abstract void onSuccess(SLMResp slmResp);

        public abstract void onFailed(ELMResp elmResp);

        /**
         * When a message is posted, this method returns at once and onSuccess runs later; on the
         * direct path onSuccess finishes before this method returns.
         */
        public void notifySuccess(SLMResp slmResp) {
            if(handler != null) {
                Message message = handler.obtainMessage(SUCCESS_MSG, slmResp);
                handler.sendMessage(message);
            } else {
                onSuccess(slmResp);
            }
        }

        public void notifyFailed(ELMResp elmResp) {
            if(handler != null) {
                Message message = handler.obtainMessage(FAILED_MSG, elmResp);
                handler.sendMessage(message);
            } else {
                onFailed(elmResp);
            }
        }

        /**
         * Returns true for every code, unknown ones included, so the Handler does no further
         * handling. Exceptions thrown by onSuccess or onFailed are not caught here, unlike in
         * OnLoadStrategy.
         */
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS_MSG:
                    onSuccess((SLMResp)msg.obj);
                    break;
                case FAILED_MSG:
                    onFailed((ELMResp)msg.obj);
                    break;
                default:
                    break;
            }
            return true;
        }

        /**
         * 错误返回
         */

        public static class ELMResp {
            public String url = null;
            public String errMsg = null;
            /**
             * Starts at -1 but is always overwritten by the constructor argument.
             */
            public long timeUsed = -1;

            public ELMResp(String url, String errMsg, long timeUsed) {
                this.url = url;
                this.errMsg = errMsg;
                this.timeUsed = timeUsed;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getErrMsg() {
                return errMsg;
            }

            public void setErrMsg(String errMsg) {
                this.errMsg = errMsg;
            }

            public long getTimeUsed() {
                return timeUsed;
            }

            public void setTimeUsed(long timeUsed) {
                this.timeUsed = timeUsed;
            }
        }


        /**
         * 成功返回
         */

        public static class SLMResp {
            public String url = null;
            public String localPath = null;
            public long timeUsed = -1;

            public SLMResp(String url, String localPath, long timeUsed) {
                this.url = url;
                this.localPath = localPath;
                this.timeUsed = timeUsed;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getLocalPath() {
                return localPath;
            }

            public void setLocalPath(String localPath) {
                this.localPath = localPath;
            }

            public long getTimeUsed() {
                return timeUsed;
            }

            public void setTimeUsed(long timeUsed) {
                this.timeUsed = timeUsed;
            }
        }
    }

    /**
     * 加载策略回调
     */
    public static abstract class OnLoadStrategy implements Handler.Callback {
        public static final String TAG = "OnLoadStrategy";
        public final static int SUCCESS_MSG = 1;
        public final static int FAILED_MSG = 2;

        public Handler handler = null;
        public Object obj = null;
        
        public OnLoadStrategy() {
            if(Looper.myLooper() != null){
                handler = new Handler(this);
            }
        }
        public OnLoadStrategy(Object obj) {
            if(Looper.myLooper() != null){
                handler = new Handler(this);
            }
            this.obj = obj;
        }

        public abstract void onSuccess(FSAdEntity entity);

        public abstract void onFailed(String errMsg);

        public void notifySuccess(FSAdEntity entity) {
            if(handler != null) {
                Message message = handler.obtainMessage(SUCCESS_MSG, entity);
                handler.sendMessage(message);
            } else {
                onSuccess(entity);
            }
        }

        /**
         * errMsg may be null and is passed on unchanged on both paths.
         */
        public void notifyFailed(String errMsg) {
            if(handler != null) {
                Message message = handler.obtainMessage(FAILED_MSG, errMsg);
                handler.sendMessage(message);
            } else {
                onFailed(errMsg);
            }
        }

        /**
         * Catches any exception from the callbacks, including a ClassCastException if obj has the
         * wrong type. It logs the exception and still reports the message as handled, so a failing
         * callback does not propagate out of the Handler's dispatch.
         */
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case SUCCESS_MSG:
                        onSuccess((FSAdEntity) msg.obj);
                        break;
                    case FAILED_MSG:
                        onFailed((String) msg.obj);
                        break;
                    default:
                        break;
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                FSLogcat.e(TAG, e.getMessage());
                return true;
            }
        }

    }
}
