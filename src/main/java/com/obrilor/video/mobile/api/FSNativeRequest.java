/*
 * Models the JSON command sent to the native transfer library: a numeric cmd plus a param object
 * whose concrete subclass carries that command's data. fastjson serialises public fields and
 * getters, so names such as task_list or infohash_list become the JSON keys the native side reads,
 * and renaming them changes the wire format. The task, query, manage and config parameters each
 * wrap a list of small entry objects, so one request can cover several files or settings.
 */
package com.obrilor.video.mobile.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FSNativeRequest implements Serializable {

    public static final long serialVersionUID = -6818703700150914909L;

    /**
     * Holds one of the REQCMD_* codes; the matching RESPCODE_* in NativeResponse is this value
     * plus 100, for example REQCMD_ADDTASK 1 and RESPCODE_ADDTASK 101.
     */
    public int cmd;

    /**
     * Declared as the base type, but fastjson writes the properties of the runtime subclass, so a
     * RequestParamTask appears with its task_list.
     */
    public RequestParam param;

    public static final int REQCMD_ADDTASK = 1;

    public static final int REQCMD_QUERYTASK = 2;

    public static final int REQCMD_MANAGETASK = 3;

    public static final int REQCMD_SETGOBALPARAM = 4;

    public static final int REQCMD_REPORTSTH = 5;

    public int getCmd() {
        return cmd;
    }

    public RequestParam getParam() {
        return param;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public void setParam(RequestParam param) {
        this.param = param;
    }


    /**
     * Has no properties of its own, so a param that is a plain RequestParam serialises as an empty
     * JSON object.
     */
    public static class RequestParam implements Serializable {
        public static final long serialVersionUID = -7041621269344790031L;

        public RequestParam() {

        }
    }

    public static class RequestParamMessage extends RequestParam {
        public static final long serialVersionUID = -7911912139508985378L;
        public String message;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public RequestParamMessage(String message) {
            setMessage(message);
        }

        public RequestParamMessage() {
        }
    }

    /**
     * Wraps a list of RequestTask entries, serialised under the key task_list.
     */
    public static class RequestParamTask extends RequestParam implements Serializable {
        public static final long serialVersionUID = 3089282985887186964L;

        public List<RequestTask> task_list;

        public List<RequestTask> getTask_list() {
            return task_list;
        }

        public void setTask_list(List<RequestTask> task_list) {
            this.task_list = task_list;
        }

        public RequestParamTask(List<RequestTask> task_list) {
            setTask_list(task_list);
        }

        public RequestParamTask() {
        }

    }

    public static class RequestParamQuery extends RequestParam implements Serializable {
        public static final long serialVersionUID = 3089282985887186964L;

        /**
         * The MODE_* values are single bits that can be OR-ed into mode; for example,
         * MODE_DOWNLOAD_PROGRESS | MODE_STATUS is 0x11.
         */
        public static final int MODE_DOWNLOAD_PROGRESS = 0x01;//获取下载进度，当前下载的字节数。

        public static final int MODE_DOWNLOAD_SPEED = 0x02;//获取实时的下载速度

        public static final int MODE_FILE_PATH = 0x04;//本地文件路径

        public static final int MODE_FILE_NAME = 0x08;//本地文件名

        public static final int MODE_STATUS = 0x10;//任务状态

        public static final int MODE_PLAY_ADDRESS = 0x20;//播放地址

        public static final int MODE_LAST_ERROR = 0x40;//最后一次错误

        public static final int MODE_PROGRESS_FOR_UI = 0x80;//界面显示的进度

        /**
         * -1 has every bit set, so it also covers any bit above the eight defined here.
         */
        public static final int MODE_ALL = -1;//全部信息

        /**
         * 0xFF is the OR of all eight defined bits, from 0x01 through 0x80.
         */
        public static final int MODE_ALL_WITHOUT_FSP = 0xFF;

        /**
         * 0xDF is 0xFF with the 0x20 MODE_PLAY_ADDRESS bit cleared, so every defined bit except
         * the play address.
         */
        public static final int MODE_ALL_WITHOUT_FSP_PLAY_URL = 0xDF;

        /**
         * Each RequestQuery names one task by infohash and file_name; the list is sent under the
         * key infohash_list.
         */
        public List<RequestQuery> infohash_list;

        /**
         * Bit mask built from the MODE_* constants above.
         */
        public int mode;

        public List<RequestQuery> getInfohash_list() {
            return infohash_list;
        }

        public int getMode() {
            return mode;
        }

        public void setInfohash_list(List<RequestQuery> infohash_list) {
            this.infohash_list = infohash_list;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public RequestParamQuery(int mode, List<RequestQuery> infohash_list) {
            setMode(mode);
            setInfohash_list(infohash_list);
        }

        public RequestParamQuery() {
        }
    }


    /**
     * Describes one task to add. FSNativeImpl.addTasks sends a list of these as the caller built
     * them, while addTask has Util.createAddRequest build the request from separate arguments.
     */
    public static class RequestTask implements Serializable {

        public static final long serialVersionUID = 8509713815384758895L;

        public static final int TASK_TYPE_MEDIA = 1;

        public static final int TASK_TYPE_LIVE = 2;

        public static final int TASK_TYPE_VIDEO = 3;

        public static final int MEDIA_STORE_TO_FILE = 0;

        public static final int MEDIA_STORE_TO_CATCH = 1;

        public int task_type;

        public int media_store_type;

        public String url;

        public String file_name;

        public String media_save_path;

        public long available_memory;

        /**
         * The boolean getters use the is prefix, and fastjson still derives the keys auto_start
         * and preloaded from isAuto_start and isPreloaded.
         */
        public boolean auto_start;

        public boolean preloaded;

        public long getAvailable_memory() {
            return available_memory;
        }

        public String getFile_name() {
            return file_name;
        }

        public String getMedia_save_path() {
            return media_save_path;
        }

        public int getMedia_store_type() {
            return media_store_type;
        }

        public int getTask_type() {
            return task_type;
        }

        public String getUrl() {
            return url;
        }

        public boolean isAuto_start() {
            return auto_start;
        }

        public boolean isPreloaded() {
            return preloaded;
        }

        public void setAuto_start(boolean auto_start) {
            this.auto_start = auto_start;
        }

        public void setAvailable_memory(long available_memory) {
            this.available_memory = available_memory;
        }

        public void setFile_name(String file_name) {
            this.file_name = file_name;
        }

        public void setMedia_save_path(String media_save_path) {
            this.media_save_path = media_save_path;
        }

        public void setMedia_store_type(int media_store_type) {
            this.media_store_type = media_store_type;
        }

        public void setPreloaded(boolean preloaded) {
            this.preloaded = preloaded;
        }

        public void setTask_type(int task_type) {
            this.task_type = task_type;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Identifies one task in a query by infohash and file_name; the no-argument constructor leaves
     * both null.
     */
    public static class RequestQuery implements Serializable {
        public static final long serialVersionUID = 4834917758943140202L;

        public String infohash;
        public String file_name;

        public String getFile_name() {
            return file_name;
        }

        public String getInfohash() {
            return infohash;
        }

        public void setFile_name(String file_name) {
            this.file_name = file_name;
        }

        public void setInfohash(String infohash) {
            this.infohash = infohash;
        }

        public RequestQuery(String infohash, String file_name) {
            setInfohash(infohash);
            setFile_name(file_name);
        }

        public RequestQuery() {
        }
    }

    public static class RequestParamManage extends RequestParam {
        public static final long serialVersionUID = 566362713574108669L;
        /**
         * Created eagerly, so the constructor can append to it straight away.
         */
        public List<RequestParamSingleManage> manage_param_list = new ArrayList<RequestParamSingleManage>();

        /**
         * Builds one entry per key id, each repeating the same infohash and file_name; for keyids
         * {1, 3} the list holds two entries. keyids must not be null, and an empty array gives an
         * empty list.
         */
        public RequestParamManage(int[] keyids, String infohash, String file_name) {
            for (int keyid : keyids) {
                manage_param_list.add(new RequestParamSingleManage(keyid, infohash, file_name));
            }
        }

        public List<RequestParamSingleManage> getManage_param_list() {
            return manage_param_list;
        }

        public void setManage_param_list(List<RequestParamSingleManage> manage_param_list) {
            this.manage_param_list = manage_param_list;
        }
    }

    /**
     * One manage action: a single key id applied to the task named by infohash and file_name.
     */
    public static class RequestParamSingleManage implements Serializable {
        public static final long serialVersionUID = -2746010167951283983L;

        public int keyid;
        public String infohash;
        public String file_name;

        public String getFile_name() {
            return file_name;
        }

        public String getInfohash() {
            return infohash;
        }

        public int getKeyid() {
            return keyid;
        }

        public void setFile_name(String file_name) {
            this.file_name = file_name;
        }

        public void setInfohash(String infohash) {
            this.infohash = infohash;
        }

        public void setKeyid(int keyid) {
            this.keyid = keyid;
        }

        public RequestParamSingleManage(int keyid, String infohash, String file_name) {
            setKeyid(keyid);
            setInfohash(infohash);
            setFile_name(file_name);
        }
    }

    /**
     * Wraps the RequestConfig list sent under the key global_param_list, so several settings go
     * out in one request.
     */
    public static class RequestParamConfig extends RequestParam {
        public static final long serialVersionUID = -1408618280308444081L;

        public List<RequestConfig> global_param_list;

        public List<RequestConfig> getGlobal_param_list() {
            return global_param_list;
        }

        public void setGlobal_param_list(List<RequestConfig> global_param_list) {
            this.global_param_list = global_param_list;
        }

        public RequestParamConfig(List<RequestConfig> global_param_list) {
            setGlobal_param_list(global_param_list);
        }

        public RequestParamConfig() {
        }
    }

    /**
     * Pairs a numeric key id with its value, which is always carried as a String.
     */
    public static class RequestConfig implements Serializable {
        public static final long serialVersionUID = 4668698119293356508L;
        public int keyid;
        public String value;

        public int getKeyid() {
            return keyid;
        }

        public String getValue() {
            return value;
        }

        public void setKeyid(int keyid) {
            this.keyid = keyid;
        }

        public void setValue(String value) {
            this.value = value;
        }


        public RequestConfig(int keyid, String value) {
            setKeyid(keyid);
            setValue(value);
        }

        public RequestConfig() {
        }
    }
}
