/*
 * Models the JSON replies from the native transfer library, which fastjson fills from the response
 * string in FSNative.syncSendRequest. NativeResponse carries the status and resp_cmd that the
 * request path checks. NativeResponseTask and NativeResponseQuery add a data block for task and
 * query replies, holding lists of ResponseTask or ResponseQuery entries. fastjson maps JSON keys
 * onto fields and setters by name, so names such as task_list and taskinfo_list must match the
 * reply, and fields the reply leaves out keep their default 0, false or null.
 */
package com.obrilor.video.mobile.api;

import java.io.Serializable;
import java.util.List;

public class FSNativeResponse {
    public static class NativeResponse implements Serializable {
        public static final long serialVersionUID = 6781383917698694939L;
        /**
         * When the JSON has no status, this stays 0, which reads as STATUS_SUCCESS.
         * syncSendRequest branches on 1 and 4, and FSNativeImpl treats anything other than 0 as a
         * failure.
         */
        public int status;
        public int resp_cmd;

        //从功能库状态
        public static final int STATUS_SUCCESS = 0;

        /**
         * Triggers the reconnect-and-resend path in syncSendRequest.
         */
        public static final int STATUS_FAIL_CONNECT = 1;

        public static final int STATUS_FAIL_REQFORMAT = 2;

        public static final int STATUS_FAIL_RESPFORMAT = 3;

        /**
         * Makes syncSendRequest call Transfer's reInit before it returns this reply.
         */
        public static final int STATUS_FAIL_UNINITIALIZED = 4;
        //从功能库状态

        //返回命令
        public static final int RESPCODE_ADDTASK = 101;
        public static final int RESPCODE_QUERYTASK = 102;
        public static final int RESPCODE_MANAGETASK = 103;
        public static final int RESPCODE_SETGOBALPARAM = 104;
        public static final int RESPCODE_REPORTSTH = 105;
        //返回命令

        public int getResp_cmd() {
            return resp_cmd;
        }

        public int getStatus() {
            return status;
        }

        public void setResp_cmd(int resp_cmd) {
            this.resp_cmd = resp_cmd;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * Prints only status and resp_cmd; NativeResponseQuery inherits this, so its logged form
         * shows no data.
         */
        @Override
        public String toString() {
            return "NativeResponse{" +
                    "status=" + status +
                    ", resp_cmd=" + resp_cmd +
                    '}';
        }
    }

    public static class NativeResponseTask extends NativeResponse {
        public static final long serialVersionUID = 3937830709309257106L;
        public ResponseTaskData data;

        public ResponseTaskData getData() {
            return data;
        }

        public void setData(ResponseTaskData data) {
            this.data = data;
        }

        /**
         * Prints only data, so the addTask and addTasks log lines in FSNativeImpl do not show the
         * inherited status or resp_cmd.
         */
        @Override
        public String toString() {
            return "NativeResponseTask{" +
                    "data=" + data +
                    '}';
        }
    }

    /**
     * task_list stays null when the reply has no such key, and FSNativeImpl checks for that before
     * reading from it.
     */
    public static class ResponseTaskData implements Serializable {
        public static final long serialVersionUID = -5472722845217328879L;

        public List<ResponseTask> getTask_list() {
            return task_list;
        }

        public void setTask_list(List<ResponseTask> task_list) {
            this.task_list = task_list;
        }

        public List<ResponseTask> task_list;

        @Override
        public String toString() {
            return "ResponseTaskData{" +
                    "task_list=" + task_list +
                    '}';
        }
    }

    public static class NativeResponseQuery extends NativeResponse {
        public static final long serialVersionUID = 5445867331062363113L;
        public ResponseQueryData data;

        public ResponseQueryData getData() {
            return data;
        }

        public void setData(ResponseQueryData data) {
            this.data = data;
        }
    }


    /**
     * queryByHttp returns this block unchanged to its caller once the reply's status is 0.
     */
    public static class ResponseQueryData implements Serializable {
        public static final long serialVersionUID = -8482294816326842286L;
        public long mode;
        public boolean load_task_finished;
        /**
         * One ResponseQuery per task the reply lists.
         */
        public List<ResponseQuery> taskinfo_list;

        public long getMode() {
            return mode;
        }

        public List<ResponseQuery> getTaskinfo_list() {
            return taskinfo_list;
        }

        public boolean isLoad_task_finished() {
            return load_task_finished;
        }

        public void setLoad_task_finished(boolean load_task_finished) {
            this.load_task_finished = load_task_finished;
        }

        public void setMode(long mode) {
            this.mode = mode;
        }

        public void setTaskinfo_list(List<ResponseQuery> taskinfo_list) {
            this.taskinfo_list = taskinfo_list;
        }
    }

    /**
     * Fields the reply omits keep 0 or null, so a missing task_status of 0 matches none of the
     * TASK_STATUS_* values.
     */
    public static class ResponseQuery implements Serializable {
        public static final long serialVersionUID = 8102668558761197943L;

        public static final int LAST_ERROR_NEDS = 2;

        public static final int LAST_ERROR_CMFF = 7;

        public static final int TASK_STATUS_DOWN = 1281;

        public static final int TASK_STATUS_STOP = 1282;

        public static final int TASK_STATUS_WAIT = 1283;


        public int download_progress;

        public int download_speed;

        public String file_path;

        public String file_name;

        public String infohash;

        public String play_url;

        public int task_status;

        public int last_error;
        public int progress_for_ui;


        public int getDownload_progress() {
            return download_progress;
        }

        public int getDownload_speed() {
            return download_speed;
        }

        public String getFile_name() {
            return file_name;
        }

        public String getFile_path() {
            return file_path;
        }

        public String getInfohash() {
            return infohash;
        }

        public int getLast_error() {
            return last_error;
        }

        public String getPlay_url() {
            return play_url;
        }

        public int getProgress_for_ui() {
            return progress_for_ui;
        }

        public int getTask_status() {
            return task_status;
        }

        public void setDownload_progress(int download_progress) {
            this.download_progress = download_progress;
        }

        public void setDownload_speed(int download_speed) {
            this.download_speed = download_speed;
        }

        public void setFile_name(String file_name) {
            this.file_name = file_name;
        }

        public void setFile_path(String file_path) {
            this.file_path = file_path;
        }

        public void setInfohash(String infohash) {
            this.infohash = infohash;
        }

        public void setLast_error(int last_error) {
            this.last_error = last_error;
        }

        public void setPlay_url(String play_url) {
            this.play_url = play_url;
        }

        public void setProgress_for_ui(int progress_for_ui) {
            this.progress_for_ui = progress_for_ui;
        }

        public void setTask_status(int task_status) {
            this.task_status = task_status;
        }
    }


    //FS library error code
    public static class ResponseTask implements Serializable {
        /**
         * error_code is separate from the reply's status: addTask returns this object whenever
         * status is 0, so a per-task code such as 1 (ERR_CODE_TASK_EXIST) arrives here rather than
         * as a null result.
         */
        public static final long serialVersionUID = 1541686492299813639L;
        public String infohash;
        public String file_name;
        public int error_code;

        public static final int ERR_CODE_SUCCESS = 0;
        public static final int ERR_CODE_TASK_EXIST = 1;
        public static final int ERR_CODE_NOT_ENOUGH_DISK_SPACE = 2;
        public static final int ERR_CODE_URLL = 3;
        public static final int ERR_CODE_URL_BUFFER_OVERFLOW = 4;
        public static final int ERR_CODE_MEMORY_ALLOC = 5;
        public static final int ERR_CODE_PARAMS = 6;

        public int getError_code() {
            return error_code;
        }

        public String getFile_name() {
            return file_name;
        }

        public String getInfohash() {
            return infohash;
        }

        public void setError_code(int error_code) {
            this.error_code = error_code;
        }

        public void setFile_name(String file_name) {
            this.file_name = file_name;
        }

        public void setInfohash(String infohash) {
            this.infohash = infohash;
        }

        /**
         * Appears in the FSNativeImpl task log lines through ResponseTaskData's printing of its
         * list.
         */
        @Override
        public String toString() {
            return "ResponseTask{" +
                    "infohash='" + infohash + '\'' +
                    ", file_name='" + file_name + '\'' +
                    ", error_code=" + error_code +
                    '}';
        }
    }
}
