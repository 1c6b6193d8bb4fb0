/*
 * Fetches ad strategies, downloads and caches ad material files, syncs ad config into preferences
 * and starts APK downloads for ads. init has to run before loadStrategy, because it stores the
 * Context that loadStrategy hands to ADRequestParamCreater and it starts the APK install watcher.
 * loadMaterial stores each file under the SHA-1 of its URL, so a finished download is reused on
 * the next call. OnPreloadMaterial walks a preload list by calling loadMaterial again after each
 * file completes. Results reach callers only through the notifySuccess and notifyFailed methods of
 * the FSAdCallBack objects they pass in.
 */
package com.milavia.ad.request;

import android.content.Context;
import android.text.TextUtils;

import com.milavia.ad.entity.FSAdConfigEntity;
import com.milavia.ad.entity.FSAdEntity;
import com.milavia.ad.entity.FSAdPreloadEntity;
import com.milavia.ad.outer.ADConfig;
import com.milavia.ad.report.FSAdReport;
import com.milavia.ad.util.AESCrypt;
import com.milavia.ad.util.FSApk;
import com.obrilor.http.FSHttp;
import com.obrilor.http.FSHttpHandler;
import com.obrilor.http.FSHttpParams;
import com.obrilor.http.FSHttpRequest;
import com.obrilor.http.FSHttpResponse;
import com.obrilor.video.config.FSApp;
import com.obrilor.video.config.FSConfig;
import com.obrilor.video.config.FSDirMgmt;
import com.obrilor.video.config.FSPreference;
import com.obrilor.video.das.FSDas;
import com.obrilor.video.das.FSDasReq;
import com.obrilor.video.das.FSHandler;
import com.obrilor.video.init.FSAppInfo;
import com.obrilor.video.logger.FSLogcat;
import com.obrilor.video.logger.FSLogger;
import com.obrilor.video.util.FSDevice;
import com.obrilor.video.util.FSDigest;
import com.obrilor.video.util.FSDir;
import com.obrilor.video.util.FSScreen;
import com.obrilor.video.util.FSString;

import java.io.File;
import java.util.List;

public class FSAdImpl extends FSAd {
    public static final String TAG = "FSADImpl";
    
    /**
     * Shared query parameters; preparePublicParams sets the "guid" entry during init.
     */
    public FSHttpParams publicParams;
    public Context ctx;

    /**
     * Builds the POST body for strategy requests from the Context saved by init.
     */
    public ADRequestParamCreater adRequestParamCreater;
    
    /**
     * Callback that downloads a preload list one file at a time: each finished download, success
     * or failure, starts the next, so at most one download from the list runs at once.
     */
    public class OnPreloadMaterial extends FSAdCallBack.OnLoadMaterial {
        public List<FSAdPreloadEntity.Material> materials;
        
        public OnPreloadMaterial(List<FSAdPreloadEntity.Material> materials) {
            this.materials = materials;
        }
        
        /**
         * Takes the head of the list, removes it, and requests it with this same callback, so the
         * list shrinks by one per completion and the chain ends when it is empty; any throwable
         * ends the chain silently.
         */
        private void preloadNext() {
            try {
                if (materials != null && materials.size() > 0) {
                    String url = materials.get(0).getUrl();
                    String ext = "";
                    // The extension is the text after the last dot, for example "x/y/clip.mp4"
                    // gives "mp4"; with no dot it stays empty, and getAdType picks the material
                    // type from it.
                    int index = url.lastIndexOf(".");
                    if (index != -1) {
                        ext = url.substring(index + 1);
                    }
                    
                    // Removed before loading so the callback that arrives for this URL does not
                    // start it a second time.
                    materials.remove(0);
                    
                    FSAd.getInstance().loadMaterial(getAdType(ext), url, this);
                }
            }
            catch (Throwable th) {
                
            }
        }
        
        /**
         * A failed file is logged and skipped, so one bad URL does not stop the rest of the list.
         */
        @Override
        public void onFailed(ELMResp resp) {
            try {
                FSLogger.getInstance().logf(FSLogger.LT.AD_LOAD_PRELOAD, 
                        "ad preload material: " + resp.getUrl() + " failed, time used: " + resp.getTimeUsed());
                
                preloadNext();
            }
            catch (Throwable th) {
                
            }
        }

        @Override
        public void onSuccess(SLMResp resp) {
            try {
                FSLogger.getInstance().logs(FSLogger.LT.AD_LOAD_PRELOAD, 
                        "ad preload material: " + resp.getUrl() + " success, time used: " + resp.getTimeUsed());
                
                preloadNext();
            }
            catch (Throwable th) {
                
            }
        }
    }
    
    public FSAdImpl() {
        publicParams = new FSHttpParams();
        adRequestParamCreater=new ADRequestParamCreater();
    }
    
    /**
     * Builds the ad server URL for one ad position and appends channel and partner as extra query
     * parameters; if encoding throws, it logs and returns the URL without them.
     */
    private String getBaseUrl(String adp) {
        String baseUrl = "http://ads.example/ctadx/fplus/aphone?adp=" + adp + "&adset=C2S&ver=4";
        
        try {
            FSHttpParams params = FSHttpParams.newParams()
                    .put("channel", ADConfig.AD_CHANNEL)
                    .put("partner", "fun_sdk");
            // The base URL already has a query string, so the extra parameters are joined with
            // "&".
            if (baseUrl.contains("?")) {
                baseUrl += "&" + params.encode();
            }
            else {
                baseUrl += "?" + params.encode();
            }
        }
        catch (Exception e) {
            FSLogcat.e(TAG, e.getMessage());
        }
        
        return baseUrl;
    }
    
    /**
     * Puts the larger dimension first whatever the orientation, so a 1080x1920 screen gives
     * "1920*1080" both ways.
     */
    private String getScreen(Context ctx) {
        int w = FSScreen.getScreenWidth(ctx);
        int h = FSScreen.getScreenHeight(ctx);
        
        if (h > w) {
            return h + "*" + w;
        }
        else {
            return w + "*" + h;
        }
    }
    
    private void preparePublicParams(Context ctx, FSAppInfo appInfo) {
        String did = FSDevice.Dev.getDeviceID(ctx);
        if (!TextUtils.isEmpty(did)) {
            try {
                AESCrypt.encrypt(did, "AES_KEY_PLACEHOLDER");
            }
            catch (Exception e) {
            }
        }

        publicParams.put("guid", FSApp.getInstance().getFudid());
    }
    
    /**
     * Downloads the ad config no more than once per AD_CONFIG_UPDATE_TIME_LIMIT and copies each
     * slot's value into its own preference key.
     */
    private void syncAdConfig(final FSAppInfo appInfo) {
        try {
            long lastUpdateTime = FSPreference.getInstance().getLong(FSPreference.PrefID.PREF_AD_CONFIG_UPDATE_TM);
            // Compares milliseconds since the last stored update with the configured limit; a
            // stored time of 0 always passes this check.
            if (System.currentTimeMillis() - lastUpdateTime < FSConfig.getInstance().getLong(FSConfig.ConfigID.AD_CONFIG_UPDATE_TIME_LIMIT)) {
                return ;
            }
            
            FSHttpParams params = FSHttpParams.newParams()
                    .put("client", appInfo.getAppType().getName())
                    .put("file", appInfo.getAppType().getName() + "-aconfig")
                    .put("fmt", "json")
                    .put("ver", appInfo.getVersion());
            String url = FSDasReq.AD_CONFIG.getPath() + "?" + params.encode();
            
            FSDas.getInstance().get(url, FSAdConfigEntity.class, new FSHandler() {
                @Override
                public void onFailed(EResp resp) {
                    FSLogcat.e(TAG, resp.getErrMsg());
                }
                
                @Override
                public void onSuccess(SResp resp) {
                    try {
                        FSAdConfigEntity entity = (FSAdConfigEntity) resp.getEntity();
                        // Only non-null fields are written, so a slot missing from the response
                        // keeps the value stored earlier.
                        if (entity.getLaunch_pic_ad() != null) {
                            FSPreference.getInstance().putString(FSPreference.PrefID.PREF_AD_LAUNCH, entity.getLaunch_pic_ad());
                        }
                        if (entity.getGuide_pic_ad() != null) {
                            FSPreference.getInstance().putString(FSPreference.PrefID.PREF_AD_GUIDE, entity.getGuide_pic_ad());
                        }
                        if (entity.getIcon_ad() != null) {
                            FSPreference.getInstance().putString(FSPreference.PrefID.PREF_AD_ICON, entity.getIcon_ad());
                        }
                        if (entity.getFrontpage_focus_ad() != null) {
                            FSPreference.getInstance().putString(FSPreference.PrefID.PREF_AD_FOCUS_IMG, entity.getFrontpage_focus_ad());
                        }
                        if (entity.getFrontpage_video_ad() != null) {
                            FSPreference.getInstance().putString(FSPreference.PrefID.PREF_AD_FOCUS_VIDEO, entity.getFrontpage_video_ad());
                        }
                        if (entity.getOnline_preroll_ad() != null) {
                            FSPreference.getInstance().putString(FSPreference.PrefID.PREF_AD_ONLINE_PREROLL, entity.getOnline_preroll_ad());
                        }
                        if (entity.getOnline_pause_ad() != null) {
                            FSPreference.getInstance().putString(FSPreference.PrefID.PREF_AD_ONLINE_PAUSE, entity.getOnline_pause_ad());
                        }
                        if (entity.getLocal_preroll_ad() != null) {
                            FSPreference.getInstance().putString(FSPreference.PrefID.PREF_AD_LOCAL_PREROLL, entity.getLocal_preroll_ad());
                        }
                        if (entity.getLocal_pause_ad() != null) {
                            FSPreference.getInstance().putString(FSPreference.PrefID.PREF_AD_LOCAL_PAUSE, entity.getLocal_pause_ad());
                        }
                        if (entity.getFrontpage_feed_ad() != null) {
                            FSPreference.getInstance().putString(FSPreference.PrefID.PREF_AD_FEED, entity.getFrontpage_feed_ad());
                        }
                        if (entity.getMma_config() != null) {
                        	FSPreference.getInstance().putString(FSPreference.PrefID.PREF_AD_MMA_URL, entity.getMma_config());
                        }
                        if (entity.getAd_preload_url() != null) {
                            FSPreference.getInstance().putString(FSPreference.PrefID.PREF_AD_PRELOAD_URL, entity.getAd_preload_url());
                        }
                        
                        if (entity.getApd_launch_pic_ad() != null) {
                            FSPreference.getInstance().putString(FSPreference.PrefID.PREF_AD_APD_LAUNCH, entity.getApd_launch_pic_ad());
                        }
                        if (entity.getApd_online_preroll_ad() != null) {
                            FSPreference.getInstance().putString(FSPreference.PrefID.PREF_AD_APD_ONLINE_PREROLL, entity.getApd_online_preroll_ad());
                        }
                        if (entity.getApd_local_preroll_ad() != null) {
                            FSPreference.getInstance().putString(FSPreference.PrefID.PREF_AD_APD_LOCAL_PREROLL, entity.getApd_local_preroll_ad());
                        }
                    }
                    catch (Exception e) {
                        FSLogcat.e(TAG, e.getMessage());
                    }
                }
            });
        }
        catch (Exception e) {
            FSLogcat.e(TAG, e.getMessage());
        }
    }

    @Override
    public void syncPreloadAds() {
    }
    
    /**
     * Fetches the preload list and starts the first material download; OnPreloadMaterial then
     * carries on with the rest.
     */
    private void syncPreloadMaterials() {
        try {
            final String url = getBaseUrl(null);
            
            FSDas.getInstance().get(url, FSAdPreloadEntity.class, new FSHandler(this) {
                @Override
                public void onFailed(EResp resp) {
                    FSLogger.getInstance().logf(FSLogger.LT.AD_LOAD_PRELOAD, 
                            "ad preload config: " + resp.getUrl() 
                            + " failed, msg: " + FSString.wrap(resp.getErrMsg()));
                    
                    FSLogcat.e(TAG, resp.getErrMsg());
                }
                
                @Override
                public void onSuccess(SResp resp) {                
                    try {
                        FSLogger.getInstance().logs(FSLogger.LT.AD_LOAD_PRELOAD, 
                                "ad preload config: " + resp.getUrl() 
                                + " success, time used: " + resp.getTimeUsed());
                        
                        FSAdPreloadEntity entity = (FSAdPreloadEntity) resp.getEntity();
                        if (entity != null) {
                            List<FSAdPreloadEntity.Material> materials = entity.getMaterial_list();
                            // An empty or missing list starts no download.
                            if (materials != null && materials.size() > 0) {
                                String url = materials.get(0).getUrl();
                                
                                String ext = "";
                                int index = url.lastIndexOf(".");
                                if (index != -1) {
                                    ext = url.substring(index + 1);
                                }
                                
                                // The first item is removed before the Wi-Fi check, so the list
                                // passed on holds only the items still to fetch.
                                materials.remove(0); 
                                
                                // Preloading runs only on Wi-Fi; on any other network nothing is
                                // downloaded, including the first item.
                                if (FSApp.getInstance().getCurrentNetType() == FSApp.NetType.WIFI) {
                                    FSAd.getInstance().loadMaterial(getAdType(ext), url, new OnPreloadMaterial(materials));
                                }
                            }
                        }
                    }
                    catch (Exception e) {
                        FSLogger.getInstance().loge(FSLogger.LT.AD_LOAD_PRELOAD, 
                                "ad preload config: " + resp.getUrl() 
                                + " success, time used: " + resp.getTimeUsed() 
                                + ", exception: " + FSString.wrap(e.getMessage()));
                        
                        FSLogcat.e(TAG, e.getMessage());
                    }
                }
            });
        }
        catch (Exception e) {
            FSLogcat.e(TAG, e.getMessage());
        }
    }
    
    /**
     * Must run before loadStrategy; each exception is caught and logged, so a failure here leaves
     * ctx unset.
     */
    @Override
    public void init(Context ctx, FSAppInfo appInfo) {
        try {
            preparePublicParams(ctx, appInfo);
            
            //Init ApkInstall Result Watcher
            FSApkInstallResultWather.getInstace().init(ctx);
            // Saved only after the watcher starts; loadStrategy reads this field for its request
            // body.
            this.ctx = ctx;
        }
        catch (Exception e) {
            FSLogcat.e(TAG, e.getMessage());
        }
    }

    /**
     * Requests the ad list for one ad set and reports back through loadStrategy: success carries
     * the parsed FSAdEntity or null, and failure carries a message.
     */
    @Override
    public void loadStrategy(String ad_set, FSHttpParams params, final FSAdCallBack.OnLoadStrategy loadStrategy) {
        String requestUrl = "";
        try {
            requestUrl = getBaseUrl(ad_set);

            // Caller parameters are appended after the base query, so they follow adp, adset, ver,
            // channel and partner.
            if (params != null) {
                requestUrl += "&" + params.encode();
            }
            
            // The callback travels as the handler's payload and is cast back from this.obj in each
            // handler method.
            FSDas.getInstance().post(requestUrl, FSAdEntity.class, 3,  adRequestParamCreater.getRequestParams(ctx), null, new FSHandler(loadStrategy, null) {
                @Override
                public void onSuccess(SResp resp) {
                	FSAdCallBack.OnLoadStrategy obj = (FSAdCallBack.OnLoadStrategy) this.obj;
                    
                    try {
                        FSAdEntity entity = (FSAdEntity) resp.getEntity();
                        // A response with no entity still counts as success, with null, so callers
                        // must treat a null entity as "no ads".
                        if (entity != null) {
                            obj.notifySuccess(entity);
                            
                            FSLogger.getInstance().logs(FSLogger.LT.AD_LOAD_STRATEGY, 
                                    "load strategy: " + resp.getUrl() 
                                    + " success, ad list size: " + entity.getAd_list().size() 
                                    + ", time used: " + resp.getTimeUsed() + "ms");
                        }
                        else {
                            obj.notifySuccess(null);
                            
                            FSLogger.getInstance().logs(FSLogger.LT.AD_LOAD_STRATEGY, 
                                    "load strategy: " + resp.getUrl() 
                                    + " success, empty ad list" 
                                    + ", time used: " + resp.getTimeUsed() + "ms");
                        }
                    }
                    catch (Exception e) {
                        obj.notifyFailed(FSString.wrap(e.getMessage()));
                        FSLogger.getInstance().logs(FSLogger.LT.AD_LOAD_STRATEGY, 
                                "load strategy: " + resp.getUrl() 
                                + " success, msg: " + FSString.wrap(e.getMessage())
                                + "time used: " + resp.getTimeUsed() + "ms");
                    }
                }
                
                @Override
                public void onFailed(EResp resp) {
                	FSAdCallBack.OnLoadStrategy obj = (FSAdCallBack.OnLoadStrategy) this.obj;
                    
                    try {
                        obj.notifyFailed(resp.getErrMsg());
                        FSLogger.getInstance().logf(FSLogger.LT.AD_LOAD_STRATEGY, 
                                "load strategy: " + resp.getUrl() 
                                + " failed, msg: " + resp.getErrMsg());
                    }
                    catch (Exception e) {
                        obj.notifyFailed(FSString.wrap(e.getMessage()));
                        FSLogger.getInstance().logf(FSLogger.LT.AD_LOAD_STRATEGY, 
                                "load strategy: " + resp.getUrl() 
                                + " failed, msg: " + FSString.wrap(e.getMessage()));
                    }
                }
            });
        }
        catch (Exception e) {
            // Exceptions thrown while building or sending the request reach the caller on this
            // thread, not through the handler.
            loadStrategy.notifyFailed(FSString.wrap(e.getMessage()));
            
            FSLogger.getInstance().loge(FSLogger.LT.AD_LOAD_STRATEGY, 
                    "load strategy: " + requestUrl + " failed, msg: " + FSString.wrap(e.getMessage()));
        }
    }

    /**
     * Returns a local file for url, downloading it only when no cached copy exists: the finished
     * file is "<sha1(url)>.<type name>" in the type's directory, and a download in progress writes
     * to the bare "<sha1(url)>".
     */
    @Override
    public void loadMaterial(final FSAd.Type type, final String url, final FSAdCallBack.OnLoadMaterial loadMaterial) {
        try {
            // Hashing the URL gives a fixed-length file name that is safe for the file system, so
            // the same URL always maps to the same cache file.
            String name = FSDigest.sha1(url);
            String dirPath = FSDirMgmt.getInstance().getPath(type.getDir());
            String fileName = name + "." + type.getName();

            FSDir.createDirs(dirPath);
            
            File file = new File(dirPath + "/" + fileName);
            // A cache hit reports success at once with 0 ms used and makes no network call.
            if (file.exists()) {
                loadMaterial.notifySuccess(new FSAdCallBack.OnLoadMaterial.SLMResp(url, file.getAbsolutePath(), 0L));
                
                FSLogger.getInstance().logs(FSLogger.LT.AD_LOAD_MATERIAL, 
                        "success: load material: " + url + ". msg: cache found.");
            }
            else {
                // The bare hash name is the unfinished file from an earlier download; it must be
                // deleted before a new download can write there.
                file = new File(dirPath + "/" + name);
                // If that leftover file cannot be deleted, the call fails rather than download
                // over it.
                if (file.exists() && !file.delete()) {
                    loadMaterial.notifyFailed(new FSAdCallBack.OnLoadMaterial.ELMResp(url, "download not completed.", 0L));
                    FSLogger.getInstance().logf(FSLogger.LT.AD_LOAD_MATERIAL, 
                            "failed: load material: " + url + ". msg: download not completed.");
                }
                else {
                    // handler payload: {type, callback}
                    FSHttp.defaultHttpClient().get(url, dirPath, name, false, new FSHttpHandler(new Object[]{type, loadMaterial}) {
                        @Override
                        public void onError(FSHttpRequest request, String errMsg) {
                            try {
                                ((FSAdCallBack.OnLoadMaterial) ((Object[]) obj)[1]).notifyFailed(new FSAdCallBack.OnLoadMaterial.ELMResp(
                                        request.getUrlString(), errMsg, -1L));
                                FSLogger.getInstance().loge(FSLogger.LT.AD_LOAD_MATERIAL, 
                                        "load material: " + request.getUrlString() + " failed, msg: " + errMsg);
                            }
                            catch (Exception e) {
                            }
                        }
                        
                        // Reports failure with the time the request used; onError above uses -1
                        // because it has no response.
                        @Override
                        public void onFailed(FSHttpRequest request, FSHttpResponse response) {
                            try {
                                ((FSAdCallBack.OnLoadMaterial) ((Object[]) obj)[1]).notifyFailed(new FSAdCallBack.OnLoadMaterial.ELMResp(
                                        request.getUrlString(), response.getMsg(), response.getTimeUsed()));
                                FSLogger.getInstance().logf(FSLogger.LT.AD_LOAD_MATERIAL, 
                                        "load material: " + request.getUrlString() + " failed, msg: " + response.getMsg());
                            }
                            catch (Exception e) {
                            }
                        }
                        
                        // Only logs; the callback hears nothing until onSuccess, onFailed or
                        // onError ends the request.
                        @Override
                        public void onRetry(FSHttpRequest request, String msg) {
                            try {
                                FSLogger.getInstance().logf(FSLogger.LT.AD_LOAD_MATERIAL, 
                                        "load material: " + request.getUrlString() + " failed, msg: " + msg + ", will retry later.");
                            }
                            catch (Exception e) {
                            }
                        }
                        
                        // Renames the finished download from the bare hash name to the name with
                        // the type extension, which is the name the cache check above looks for.
                        @Override
                        public void onSuccess(FSHttpRequest request, FSHttpResponse response) {
                            try {
                                Object[] objs = (Object[]) obj;
                                
                                File srcFile = new File(response.getLocalFile());
                                File dstFile = new File(response.getLocalFile() + "." + ((FSAd.Type) objs[0]).getName());
                                
                                // The rename's boolean result is not used; the exists check below
                                // decides between success and failure.
                                srcFile.renameTo(dstFile);
                                
                                // If the renamed file is missing, the exception reports failure
                                // through the catch below.
                                if (dstFile.exists()) {
                                    ((FSAdCallBack.OnLoadMaterial) objs[1]).notifySuccess(new FSAdCallBack.OnLoadMaterial.SLMResp(
                                            request.getUrlString(), dstFile.getAbsolutePath(), response.getTimeUsed()));
                                    
                                    FSLogger.getInstance().logs(FSLogger.LT.AD_LOAD_MATERIAL, 
                                            "success: load material: " + request.getUrlString() 
                                            + ", time used: " + response.getTimeUsed() + "ms");
                                }
                                else {
                                    throw new Exception("get material failed.");
                                }
                            }
                            catch (Exception e) {
                                ((FSAdCallBack.OnLoadMaterial) ((Object[]) obj)[1]).notifyFailed(
                                        new FSAdCallBack.OnLoadMaterial.ELMResp(request.getUrlString(), 
                                                FSString.wrap(e.getMessage()), response.getTimeUsed()));
                                
                                FSLogger.getInstance().logf(FSLogger.LT.AD_LOAD_MATERIAL, 
                                        "load material: " + request.getUrlString() + " failed, msg: " + FSString.wrap(e.getMessage()));
                            }
                        }
                    });
                }
            }
        }
        catch (Exception e) {
            // Setup failures such as a failed hash or directory lookup are reported with -1 as the
            // time used.
            loadMaterial.notifyFailed(new FSAdCallBack.OnLoadMaterial.ELMResp(url, FSString.wrap(e.getMessage()), -1L));
            FSLogger.getInstance().loge(FSLogger.LT.AD_LOAD_MATERIAL, 
                    "load material: " + url + " failed, msg: " + FSString.wrap(e.getMessage()));
        }
    }


    /**
     * Reports the ad's start-download monitor before handing the ad to FSApk, so the report goes
     * out even if the download later fails.
     */
    @Override
    public void loadApk(FSAdEntity.AD ad, boolean silentMode) {
        FSAdReport.getInstance().reportCommonTasks(ad.getMonitor().getStartDownload());
        FSApk.getInstance().download(ad, silentMode);
        FSLogcat.d(TAG, "download apk: " + ad.getLink());
    }

    @Override
    public void destroy()  {
    }
}
