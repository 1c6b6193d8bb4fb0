/*
 * Sends ad tracking pings. Click, exposure and general tracking URLs are each fired as an HTTP GET
 * through the nested AdReport, whose reportByUrl is the single place that makes the network call.
 * The outer class is a shared instance that unpacks FSAdEntity track objects, applies click macros
 * or exposure point filters, and resolves each track's provider string to a Receiver. AdReport
 * then picks a route by receiver: ADMASTER and MIAOZHEN are accepted but send nothing, while every
 * other receiver, including unmatched providers, goes to reportByUrl. Results and failures are
 * only logged and nothing is returned to callers.
 */
package com.milavia.ad.report;

import android.text.TextUtils;

import com.milavia.ad.FSAdCommon;
import com.milavia.ad.entity.FSAdEntity;
import com.obrilor.http.FSHttp;
import com.obrilor.http.FSHttpHandler;
import com.obrilor.http.FSHttpRequest;
import com.obrilor.http.FSHttpResponse;
import com.obrilor.video.config.FSConfig;
import com.obrilor.video.logger.FSLogcat;
import com.obrilor.video.logger.FSLogger;

import java.util.List;

/**
 * AdMonitor(广告上报监测)
 * 1、点击监测
 * 2、曝光监测
 * 3、普通监测
 */
public class FSAdReport {

    /**
     * Shared by every public method below, so all sends from this class go through this one
     * AdReport.
     */
    public AdReport mReport = new AdReport();

    /**
     * Created eagerly when the class loads; the null check in getInstance only builds a new one if
     * some code has set this public field to null.
     */
    public static FSAdReport mInstance = new FSAdReport();

    public static FSAdReport getInstance() {
        if(mInstance == null) {
            mInstance = new FSAdReport();
        }
        return mInstance;
    }

    public void reportClick(String provider, String url, String ua) {
        mReport.reportClick(provider, url, ua);
    }

    public void reportClick(Receiver receiver, String url, String ua) {
        mReport.reportClick(receiver, url, ua);
    }

    public void reportClick(FSAdEntity.Click clickTrack) {
        mReport.reportClick(clickTrack.getProvider(), clickTrack.getUrl(), clickTrack.getUa());
    }

    /**
     * The macro replacement result is kept in a local variable and the track object is not
     * updated, so the same track can be reported again with other macro values. A null macro sends
     * the URL unchanged.
     */
    public void reportClick(FSAdEntity.Click clickTrack, FSAdCommon.MacroEntity clickMacro) {
        String newUrl = clickTrack.getUrl();
        if(clickMacro != null) {
            newUrl = FSAdCommon.clickMacroReplacement(newUrl, clickMacro);
        }
        mReport.reportClick(clickTrack.getProvider(), newUrl, clickTrack.getUa());
    }

    /**
     * The for-each loop throws on a null list; each element is reported on its own with the same
     * macro.
     */
    public void reportClicks(List<FSAdEntity.Click> clickTracks, FSAdCommon.MacroEntity clickMacro) {
        for(FSAdEntity.Click clickTrack : clickTracks) {
            reportClick(clickTrack, clickMacro);
        }
    }

    public void reportView(String provider, String url, String ua) {
        mReport.reportExpose(provider, url, ua);
    }

    public void reportView(Receiver receiver, String url, String ua) {
        mReport.reportExpose(receiver, url, ua);
    }

    /**
     * Fires only when the caller's point equals the track's point: a track with point 5 is sent
     * when viewPointType is 5 and skipped for 0 or 10. The sign argument is passed on as the
     * user-agent argument of the report.
     */
    public void reportExpose(FSAdEntity.View viewTrack, int viewPointType, String sign) {
        if(viewPointType != viewTrack.getPoint()) return;
        reportExposeDirect(viewTrack, viewPointType, sign);
    }

    /**
     * viewPointType plays no part in the test: any track with a negative point, such as -1, is
     * sent, and tracks with point 0 or above never are.
     */
    public void reportExposeEnd(FSAdEntity.View viewTrack, int viewPointType, String sign) {
        if(viewTrack.getPoint() < 0) {
            reportExposeDirect(viewTrack, viewPointType, sign);
        }
    }

    /**
     * Each track's own UA is passed in the sign slot, so every request carries that track's user
     * agent.
     */
    public void reportExposes(List<FSAdEntity.View> viewTracks, int viewPointType) {
        for(FSAdEntity.View viewTrack : viewTracks) {
            reportExpose(viewTrack, viewPointType, viewTrack.getUa());
        }
    }

    public void reportExposesEnd(List<FSAdEntity.View> viewTracks, int viewPointType) {
        for(FSAdEntity.View viewTrack : viewTracks) {
            reportExposeEnd(viewTrack, viewPointType, viewTrack.getUa());
        }
    }

    /**
     * Sends with no point check; viewPointType is not read here.
     */
    public void reportExposeDirect(FSAdEntity.View viewTrack, int viewPointType, String sign) {
        mReport.reportExpose(Receiver.getReceiver(viewTrack.getProvider()), viewTrack.getUrl(), sign);
    }

    /**
     * AdMonitor(广告数据上报)
     * 1、点击监测
     * 2、曝光监测
     */
    public static class AdReport {
        public final String TAG = AdReport.class.getSimpleName();

        /**
         * Each call makes a GET, with the retry count read from config, and the callbacks only
         * log. Each log call sits in its own try, so an exception while building the message, such
         * as from getTimeUsed, is logged in a shorter form instead of escaping the HTTP callback.
         */
        private void reportByUrl(final String url, final String ua) {
            try {
                FSHttp httpClient = FSHttp.defaultHttpClient();
                httpClient.get(url, FSConfig.getInstance().getInt(FSConfig.ConfigID.AD_REPORT_MAX_RETRY_COUNT), ua, new FSHttpHandler() {
                    @Override
                    public void onSuccess(FSHttpRequest request, FSHttpResponse response) {
                        try {
                            FSLogger.getInstance().logs(FSLogger.LT.AD_REPORT, "report: " + request.getUrlString() + " success, time used: " + response.getTimeUsed() + "ms");
                        } catch (Exception e) {
                            FSLogger.getInstance().logs(FSLogger.LT.AD_REPORT, "report: " + request.getUrlString() + " success, msg: "
                                    + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(FSHttpRequest request, String error) {
                        try {
                            FSLogger.getInstance().loge(FSLogger.LT.AD_REPORT, "report: " + request.getUrlString() + " failed, error: "
                                    + error);
                        } catch (Exception e) {
                            FSLogger.getInstance().loge(FSLogger.LT.AD_REPORT, "report: " + request.getUrlString() + " failed, msg: "
                                    + e.getMessage());
                        }
                    }

                    @Override
                    public void onRetry(FSHttpRequest request, String reason) {
                        try {
                            FSLogger.getInstance().logf(FSLogger.LT.AD_REPORT, "report: " + request.getUrlString() + " failed, reason: "
                                    + reason + ", will retry later.");
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFailed(FSHttpRequest request, FSHttpResponse response) {
                        try {
                            FSLogger.getInstance().logf(FSLogger.LT.AD_REPORT, "report: " + request.getUrlString() + " failed, time used: " + response.getTimeUsed() + "ms");
                        } catch (Exception e) {
                            FSLogger.getInstance().logf(FSLogger.LT.AD_REPORT, "report: " + request.getUrlString() + " failed, msg: "
                                    + e.getMessage());
                        }
                    }
                });
            } catch (Throwable e) {
                // Catching Throwable keeps a failure to start the request from reaching the ad
                // code that asked for the report.
                FSLogcat.d(TAG, "reportByUrl", e);
            }
        }

        public void reportClick(String provider, String url, String ua) {
            reportClick(Receiver.getReceiver(provider), url, ua);
        }

        /**
         * 点击监测
         */
        public void reportClick(Receiver receiver, String url, String ua) {
            // ADMASTER and MIAOZHEN are matched but send nothing; OBRILOR, GENERAL, UNKNOWN and
            // any other value share the plain GET.
            switch (receiver) {
                case ADMASTER:
                    break;
                case MIAOZHEN:
                    break;
                case OBRILOR:
                case GENERAL:
                case UNKNOWN:
                default:
                    reportByUrl(url, ua);
                    break;
            }
        }

        /**
         * Resolves the provider and goes through the click switch. Its cases are the same as those
         * of the exposure switch below, so the same request results.
         */
        public void reportExpose(String provider, String url, String ua) {
            reportClick(Receiver.getReceiver(provider), url, ua);
        }

        /**
         * 曝光监测
         */
        public void reportExpose(Receiver receiver, String url, String ua) {
            switch (receiver) {
                case ADMASTER:
                    break;
                case MIAOZHEN:
                    break;
                case OBRILOR:
                case GENERAL:
                case UNKNOWN:
                default:
                    reportByUrl(url, ua);
                    break;
            }
        }
    }

    /**
     * Unlike the click and exposure list methods, a null list is skipped here. Null tasks and
     * tasks with a null or empty URL are skipped too, and the rest go straight to reportByUrl with
     * no receiver lookup.
     */
    public void reportCommonTasks(List<FSAdEntity.CommonTrack> commonTasks) {
        if(commonTasks != null) {
            for(FSAdEntity.CommonTrack task:commonTasks) {
                if(task != null && !TextUtils.isEmpty(task.getUrl())) {
                    mReport.reportByUrl(task.getUrl(), task.getUa());
                }
            }
        }
    }

    /**
     * 上报接收方
     */
    public enum Receiver {
        OBRILOR("obrilor"),
        ADMASTER("admaster"),
        MIAOZHEN("miaozhen"),
        GENERAL("general"),
        UNKNOWN("unknown");

        public String name = null;

        private Receiver(String name) {
            this.name = name;
        }

        /**
         * equals is called on the constant's non-null name, so a null or unmatched name falls back
         * to UNKNOWN rather than throwing. The match is case-sensitive, so "Obrilor" also gives
         * UNKNOWN.
         */
        public static Receiver getReceiver(String name) {
            for (Receiver r : Receiver.values()) {
                if (r.name.equals(name)) {
                    return r;
                }
            }
            return UNKNOWN;
        }
    }
}
