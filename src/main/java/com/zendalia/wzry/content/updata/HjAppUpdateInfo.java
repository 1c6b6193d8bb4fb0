/*
 * Holds the update-check response that HjAppUpdateProcessor parses with Gson. Gson matches JSON
 * keys to these field names, so renaming a field stops that key from being read. The top level
 * carries the new-version flag and a single UpdateItem in list. The item carries the download URL,
 * name, version text, release notes and update type that HjAppUpdateChecker reads, and it can be
 * written to and rebuilt from a Parcel.
 */
package com.zendalia.wzry.content.updata;

import android.os.Parcel;
import android.os.Parcelable;

public class HjAppUpdateInfo {


    /** 是否有新版本 */
    private int has_new_version = 0;
    /** 最新版本信息 */
    private UpdateItem list;
    /** 错误码 */
    private int error_code = 0;

    @Override
    public String toString() {
        return "HjAppUpdateInfo [has_new_version=" + has_new_version + ", list=" + list + ", error_code=" + error_code
                + "]";
    }

    /**
     * HjAppUpdateProcessor treats only 1 as a newer version; 0, which is the default when the key
     * is absent, and any other value mean none.
     */
    public int getHas_new_version() {
        return has_new_version;
    }

    public void setHas_new_version(int has_new_version) {
        this.has_new_version = has_new_version;
    }

    /**
     * Holds one UpdateItem, or null when the response has no list key; HjAppUpdateChecker then
     * shows the no-update dialog.
     */
    public UpdateItem getList() {
        return list;
    }

    public void setList(UpdateItem list) {
        this.list = list;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public static class UpdateItem implements Parcelable {

        /** 游戏Id */
        private String game_id;
        /** 游戏名称 */
        private String game_name;
        /** 版本号 */
        private String version;
        /** 包名 */
        private String apk_package;
        /** 下载路径 */
        private String update_url;
        /**是否有新版本 */
        private int has_new_version;
        /**版本升级内容*/
        private String new_features;
        /**更新类型；1：补丁  其他：全量*/
        private int update_type;

        @Override
        public String toString() {
            return "UpdateItem [game_id=" + game_id + ", game_name=" + game_name + ", version=" + version
                    + ", update_url=" + update_url + ", apk_package=" + apk_package + ", has_new_version="
                    + has_new_version + ", new_features=" + new_features + "]";
        }

        public int getUpdate_type() {
            return update_type;
        }

        public void setUpdate_type(int update_type) {
            this.update_type = update_type;
        }

        /**
         * HjAppUpdateChecker splits this text on the Chinese full stop into one dialog row per
         * sentence; null or empty text makes it show the no-update dialog instead.
         */
        public String getNew_features() {
            return new_features;
        }
        public void setNew_features(String new_features) {
            this.new_features = new_features;
        }

        public int getHas_new_version() {
            return has_new_version;
        }

        public void setHas_new_version(int has_new_version) {
            this.has_new_version = has_new_version;
        }

        public String getGame_id() {
            return game_id;
        }

        public void setGame_id(String game_id) {
            this.game_id = game_id;
        }

        public String getGame_name() {
            return game_name;
        }

        public void setGame_name(String game_name) {
            this.game_name = game_name;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getUpdate_url() {
            return update_url;
        }

        public void setUpdate_url(String update_url) {
            this.update_url = update_url;
        }

        public String getApk_package() {
            return apk_package;
        }

        public void setApk_package(String apk_package) {
            this.apk_package = apk_package;
        }

        /**
         * No file descriptors are written, so no content flags are reported.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Write order is game_id, game_name, version, update_url, apk_package, has_new_version,
         * new_features, update_type. readFromParcel must read in exactly this order and with the
         * same types, or the fields receive each other's values.
         */
        @Override
        public void writeToParcel(Parcel pDest, int pFlags) {
            pDest.writeString(game_id);
            pDest.writeString(game_name);
            pDest.writeString(version);
            pDest.writeString(update_url);
            pDest.writeString(apk_package);
            pDest.writeInt(has_new_version);
            pDest.writeString(new_features);
            pDest.writeInt(update_type);
        }

        /**
         * Raw Creator whose interface methods return Object and delegate to the typed helpers
         * below. readFromParcel fills a new item field by field in the order writeToParcel uses.
         */
        public static final Creator<UpdateItem> CREATOR = new Creator() {

            @Override
            public Object createFromParcel(Parcel pSource) {
                return readFromParcel(pSource);
            }

            @Override
            public Object[] newArray(int pSize) {
                // Returns a typed UpdateItem array of the requested size, with every slot null.
                return newItemArray(pSize);
            }

            public UpdateItem[] newItemArray(int pSize) {
                return new UpdateItem[pSize];
            }

            public UpdateItem readFromParcel(Parcel pSource) {
                UpdateItem info = new UpdateItem();
                info.game_id = pSource.readString();
                info.game_name = pSource.readString();
                info.version = pSource.readString();
                info.update_url = pSource.readString();
                info.apk_package = pSource.readString();
                info.has_new_version = pSource.readInt();
                info.new_features = pSource.readString();
                info.update_type = pSource.readInt();
                return info;
            }

        };

    }
}
