/*
 * Serves a game's resources to a GameWebView from a locally unpacked "first packet" instead of the
 * network. load splits the game URL into a prefix, a game id and a version, then looks for a
 * directory named after that version under firstDir/gameId. If that directory is missing, a zip
 * named resource_<gameId>_<version>.zip is downloaded and unpacked into firstDir, and the page is
 * then loaded on the main thread. interceptRequest and openLocalStream map each request to a local
 * file, either one of the fixed preload scripts in urlToFileName or a path under urlPrefix
 * rewritten into firstDir. The instance fields filled by parseUrl and the interceptEnabled flag
 * are shared by all these methods, so load or downloadFirstPacket has to run before any
 * interception.
 */
package com.cmcm.cmgame.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebResourceResponse;

import sdk.game.core.log.SdkLog;
import sdk.game.core.util.GameWebView;
import sdk.game.core.util.FeatureSwitch;
import sdk.game.core.util.ZipUtil;
import sdk.game.core.util.FileUtil;
import sdk.game.core.util.ConfigUtil;
import sdk.game.core.download.Downloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游戏首包工具类
 */

public class FirstPacketUtil {
    /**
     * Subdirectory of the app data dir that holds both the preload scripts and the unpacked game
     * packets.
     */
    public static final String firstDirName = "first";
    public String firstDir;
    public String dataDir;
    public String urlPrefix; //域名
    public String gameId;  //GameId
    public String version;  //版本号
    /**
     * Interception gate: parseUrl sets it in load, a successful unzip sets it true, and it is
     * cleared by a failed unzip, a failed download, or more than 10 misses.
     */
    public Boolean interceptEnabled;
    public GameWebView webView;
    public String zipUrl;
    public String url;
    public String zipFileName = "";
    public Handler handler ;  //主线程消息队列
    public Boolean started; //标记是否已经执行过load
    /**
     * Counts local-file misses since the last load, which resets it to 0.
     */
    public int missCount = 0;

    // 游戏首包开关
    public static boolean firstPacketEnabled;

    public FirstPacketUtil(Context context) {
        dataDir = context.getApplicationInfo().dataDir;
        firstDir = dataDir + "/" + firstDirName;
        started = false;
        boolean firstPacketEnabledSrv = ConfigUtil.getValue("", "fpack", false, boolean.class);
        // Non-short-circuit & evaluates both sides; the static flag is true only when the server
        // "fpack" value (default false) and FeatureSwitch are both on. Each new instance
        // overwrites it.
        firstPacketEnabled = firstPacketEnabledSrv & FeatureSwitch.isEnabled();
        handler = new Handler(Looper.getMainLooper());
    }

    //游戏首包预加载信息   url与文件名的映射关系hashmap
    public static HashMap<String, String> urlToFileName = new HashMap<String, String>() {{
        // The two "cmplaysdk2" entries use their own file names so they do not overwrite the
        // "cmplaysdk" files in firstDir.
        put("https://static.games.example/cmplaysdk/loader.js", "loader.js");
        put("https://static.games.example/cmplaysdk2/loader.js", "loader2.js");
        put("https://static.games.example/cmplaysdk/cm/cmplay.2e834.js", "cmplay.2e834.js");
        put("https://static.games.example/cmplaysdk2/cm/cmplay.2e834.js", "cmplay.2e834_2.js");
    }};

    //启动时预下载的文件
    public static void downloadPreloadFiles(Context ctx) {
        // This static method has no instance, so it rebuilds the same firstDir path from the
        // context.
        String dataDir = ctx.getApplicationInfo().dataDir;
        String firstDir = dataDir + "/" + FirstPacketUtil.firstDirName;
        for (Map.Entry<String, String> item : FirstPacketUtil.urlToFileName.entrySet()) {
            // Each map entry is downloaded straight into firstDir with a null callback, so
            // completion is not observed here.
            Downloader.getInstance().download(item.getKey(), firstDir, item.getValue(), null);
        }
    }

    //判断本地是否存在zip包
    private boolean hasCachedZip() {
        // Looks for an entry in firstDir/gameId named exactly after the version, for example
        // firstDir/l57/1583735923000. Every other entry is deleted, so only the current version is
        // kept. A null listing counts as no cache.
        List<File> fileList = FileUtil.listFiles(firstDir + "/" + gameId);
        boolean haveFirstZip = false;
        if (fileList != null) {
            for (File file : fileList) {
                String fileName = file.getName();
                if (fileName.equals(version)) {
                    SdkLog.debug("gamesdk_first_packet", " haveFirstZip: " + zipFileName + " exist");
                    haveFirstZip = true;
                } else {
                    FileUtil.delete(file);
                }
            }
        }
        if (!haveFirstZip) {
            SdkLog.debug("gamesdk_first_packet", " not haveFirstZip: " + zipFileName);
        }
        return haveFirstZip;
    }

    //解析url字段  便于后续使用
    private boolean parseUrl(String url) {
        if (url == null) {
            return false;
        }
        String[] urlKeys = url.split("/");
        if (urlKeys.length > 5) {
            try {
                urlPrefix = urlKeys[0] + "//" + urlKeys[2] + "/" + urlKeys[3];
                gameId = urlKeys[4];            //例l57
                version = urlKeys[5];           //例 1583735923000
                zipFileName = "resource_" + gameId + "_" + version + ".zip";  //resource_l57_1583735923000.zip
                zipUrl = url.substring(0, url.lastIndexOf("/") + 1) + zipFileName; //https://www.example.com/cmplaysdk/resource_l57_1583735923000.zip
                SdkLog.debug("gamesdk_first_packet", "mFirstZipFileUrl = " + zipUrl);
                SdkLog.debug("gamesdk_first_packet", "mVersion:" + version);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public FileInputStream openLocalStream(String url) {
        // Returning null lets the WebView fetch the request from the network.
        if (!interceptEnabled) {
            return null;
        }
        try {
            // The preload map is checked first. A hit returns the file or null without trying the
            // prefix mapping, and only an exception falls through to it.
            if (urlToFileName != null && urlToFileName.containsKey(url)) {
                try {
                    String loaderFn = firstDir + "/" + urlToFileName.get(url);
                    File loaderFile = new File(loaderFn);
                    if (loaderFile.exists()) {
                        SdkLog.debug("gamesdk_first_packet", loaderFile.getAbsolutePath() + " exit");
                        FileInputStream fis = new FileInputStream(loaderFile);
                        return fis;
                    } else {
                        SdkLog.warn("gamesdk_first_packet", loaderFile.getAbsolutePath() + " not exit");
                        return null;
                    }
                } catch (Exception e) {
                    SdkLog.warn("gamesdk_first_packet", "shouldInterceptRequest: " + e.getMessage());
                }
            }
            if (url.startsWith(urlPrefix) && firstDir != null) {
                //去掉url参数后映射到本地首包目录
                String new_url = null;
                // The query is cut at the last "?", so ".../a.js?v=2" becomes ".../a.js".
                if (url.contains("?")) {
                    new_url = url.substring(0, url.lastIndexOf("?"));
                } else {
                    new_url = url;
                }

                // Every occurrence of urlPrefix is replaced by firstDir. For example
                // ".../cmplaysdk/l57/1583735923000/a.js" becomes firstDir +
                // "/l57/1583735923000/a.js", the same layout hasCachedZip checks.
                String relPath = new_url.replace(urlPrefix, firstDir);
                    try {
                        File localFile = new File(relPath);
                        // After canonicalisation, which resolves ".." segments and symlinks, any
                        // path that leaves firstDir is refused.
                        if (!isInsideFirstDir(localFile)) {
                            SdkLog.warn("gamesdk_first_packet", localFile.getAbsolutePath() + " outside " + firstDir);
                            return null;
                        }
                        if (localFile.exists()) {
                            SdkLog.debug("gamesdk_first_packet", localFile.getAbsolutePath() + " exist");
                            FileInputStream fis = new FileInputStream(localFile);
                            return fis;
                        } else {
                            // On the 11th miss since load, interception turns off until a later
                            // load or a successful unzip turns it back on.
                            missCount++;
                            if (missCount > 10) {
                                interceptEnabled = false;
                            }
                            SdkLog.warn("gamesdk_first_packet", localFile.getAbsolutePath() + " not exist");
                            return null;
                        }
                    } catch (Exception ex) {
                        SdkLog.warn("gamesdk_first_packet", "shouldInterceptRequest: " + ex.getMessage());
                        return null;
                    }

                }
            } catch (Exception e) {
                SdkLog.error("gamesdk_first_packet", "getInterceptResponse: ", e);
            }
            return null;
    }

    /**
     * Appending the separator stops a sibling such as ".../first2" from matching and excludes
     * firstDir itself. An IOException here reaches the caller's catch, which returns null.
     */
    private boolean isInsideFirstDir(File file) throws IOException {
        String base = new File(firstDir).getCanonicalPath();
        String path = file.getCanonicalPath();
        return path.startsWith(base + File.separator);
    }

    public void load(final String url, final GameWebView webView) {
        //检查本地是否已经存在
        SdkLog.debug("gamesdk_first_packet", "url: " + this.url);

        this.url = url;
        this.webView = webView;
        // Misses from a previous page must not count toward disabling this one.
        this.missCount = 0;  //重新载入时miss次数重置
        // If the URL cannot be parsed, interception stays off and the page loads straight from the
        // network.
        this.interceptEnabled = this.parseUrl(this.url);
        this.started = true;
        // hasCachedZip also deletes other versions of this game as a side effect.
        if (interceptEnabled && !hasCachedZip()) {
            //没有缓存则先下载zip包, 下载结束后再load原来的url
            downloadFirstPacket(url);
        } else {
            //有缓存后，直接load原来的url
            this.webView.loadUrl(url);
        }
    }

    public void downloadFirstPacket(String url) {
        if (!this.interceptEnabled) {
            // Re-parsing lets this method work when called without load having succeeded first.
            this.interceptEnabled = parseUrl(url);
        }
        // An empty zipFileName means no URL has parsed yet, so nothing is downloaded.
        if (this.zipUrl != null && !this.zipFileName.equals("")) {  //下载下来存储到zipFileName
            // Start time for the duration logged after unpacking.
            final long t = System.currentTimeMillis();
            // The zip is saved in dataDir, outside firstDir, because the game's directory under
            // firstDir is wiped before unpacking.
            Downloader.getInstance().download(zipUrl, dataDir, zipFileName, new Downloader.Callback() {
                @Override
                public void onSuccess(File dstFile) {
                    //解压覆盖旧的文件
                    FileUtil.deleteDir(firstDir + "/" + gameId);
                    try {
                        ZipUtil.unzip(dstFile.getAbsolutePath(), firstDir);
                        interceptEnabled = true;
                        FileUtil.delete(dstFile);  //删除zip文件
                        SdkLog.debug("gamesdk_first_packet", "download and unzip onSuccess: time=" + (System.currentTimeMillis() - t));
                    } catch (Exception e) {
                        interceptEnabled = false;
                        SdkLog.warn("gamesdk_first_packet", e.getMessage());
                    } finally {
                        // The page loads whether the unzip succeeded or not. It is posted to the
                        // main thread because Android WebView calls belong there, and it reads the
                        // current url field, so a newer load's URL wins.
                        if (webView != null && handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    webView.loadUrl(FirstPacketUtil.this.url);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    SdkLog.warn("gamesdk_first_packet", "onDownloadFailed: " + zipUrl + " not found");
                    // With interception off, the page loads entirely from the network.
                    interceptEnabled = false;
                    if (webView != null && handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl(FirstPacketUtil.this.url);
                            }
                        });
                    }
                }

                @Override
                public void onProgress(int percent) {
                    // Do nothing
                }
            });
        }
    }


    public WebResourceResponse interceptRequest(String url) {
        if (!interceptEnabled) {
            return null;
        }
        try {
            // The type is chosen from the full URL's ending, so a query string defeats the match:
            // "a.js?v=2" keeps "*". Both .png and .jpg get "image/jpeg".
            String mime = "*";
            if (url.endsWith(".html")) {
                mime = "text/html";
            } else if (url.endsWith(".js")) {
                mime = "application/javascript";
            } else if (url.endsWith(".css")) {
                mime = "text/css";
            } else if (url.endsWith(".png") || url.endsWith(".jpg")) {
                mime = "image/jpeg";
            }
            FileInputStream fis = openLocalStream(url);
            if (fis != null) {
                // The open stream is handed to the WebView inside the response, declared as utf-8.
                return new WebResourceResponse(mime, "utf-8", fis);
            }
        } catch (Exception e) {
            SdkLog.error("gamesdk_first_packet", "getInterceptResponse: ", e);
        }
        return null;
    }

    public boolean getStarted() {
        // False from construction, set true by load, and never reset in this class.
        return started;
    }
}
