/*
 * Turns chat text containing bracketed emotion codes such as "[呵呵]" into a SpannableString in
 * which each recognised code is drawn as an image. A static initializer fills three
 * code-to-drawable tables (classic, lxh, ec) and three ordered key lists, then merges them into
 * one all-icons map and one all-keys list. The getters hand out these shared collections, chosen
 * by a numeric type. The two build methods scan the text with one regex, look each bracketed token
 * up in the merged map, and lay an ImageSpan over it, either at the drawable's own size or at a
 * fixed 18 sp square. All state is static and is set up once when the class loads, so callers need
 * no setup call before using any method.
 */
package com.zendalia.wzry.emotion;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.util.ArrayMap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.zendalia.wzry.utils.UiUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every member is static and reads tables filled in by the static block below; the class's own
 * code never creates an instance.
 */
public class EmotionParser {

    private static final Map<Pattern, Integer> patternIcons = new HashMap<>();
    /**
     * Declared null, but the static block replaces all four with empty ArrayMaps before any entry
     * is added, so they are non-null once the class has loaded.
     */
    public static ArrayMap<String, Integer> classicEmotionIcons = null;
    public static ArrayMap<String, Integer> lxhEmotionIcons = null;
    public static ArrayMap<String, Integer> allEmotionIcons = null;
    public static ArrayMap<String, Integer> ecEmotionIcons = null;
    private static final Spannable.Factory spannableFactory = Spannable.Factory
            .getInstance();
    /**
     * These list initializers run before the static block because they appear above it in the
     * file. If the block were moved above these declarations, its add calls would hit null fields
     * and class loading would fail.
     */
    public static List<String> classicEmotionKeys = new ArrayList<>();
    public static List<String> lxhEmotionKeys = new ArrayList<>();
    public static List<String> ecEmotionKeys = new ArrayList<>();
    public static List<String> allEmotionKeys = new ArrayList<>();

    /**
     * Type 0 selects the classic list, 1 the lxh list and 2 the ec list. The list returned is the
     * shared static instance, not a copy, so a caller that adds or removes entries changes what
     * every later caller sees. allEmotionKeys copied its elements at load time and does not follow
     * such edits.
     */
    public static List<String> getEmotionKeysByType(int type) {
        List<String> emotionKeys;
        switch (type) {
            case 0:
                emotionKeys = classicEmotionKeys;
                break;
            case 1:
                emotionKeys = lxhEmotionKeys;
                break;
            case 2:
                emotionKeys = ecEmotionKeys;
                break;
            default:
                // Any other type, such as 5 or -1, falls back to the classic list instead of null
                // or an empty list, so a caller cannot tell an invalid type from type 0.
                emotionKeys = classicEmotionKeys;
                break;
        }
        return emotionKeys;
    }

    /**
     * Returns the merged list built at load: lxh keys first, then classic, then ec, so index 0 is
     * "[悲催]" rather than the first classic key.
     */
    public static List<String> getAllEmotionKeys() {
        return allEmotionKeys;
    }

    public static List<String> getClassicEmotionKeys() {
        return classicEmotionKeys;
    }

    public static ArrayMap<String, Integer> getClassicEmotionIcons() {
        return classicEmotionIcons;
    }

    /**
     * Uses the same numbering and classic fallback as getEmotionKeysByType. Each returned map also
     * holds "[删除]", which the matching key list lacks, so iterating a map yields one entry more
     * than its list.
     */
    public static ArrayMap<String, Integer> getEmotionIconsByType(int type) {
        ArrayMap<String, Integer> icons;
        switch (type) {
            case 0:
                icons = classicEmotionIcons;
                break;
            case 1:
                icons = lxhEmotionIcons;
                break;
            case 2:
                icons = ecEmotionIcons;
                break;
            default:
                icons = classicEmotionIcons;
                break;
        }
        return icons;
    }

    static {
        // The four maps are allocated here before any put. ArrayMap does not keep insertion order,
        // so the separate key lists are what carry the display order.
        lxhEmotionIcons = new ArrayMap<>();
        ecEmotionIcons = new ArrayMap<>();
        classicEmotionIcons = new ArrayMap<>();
        allEmotionIcons = new ArrayMap<>();

        // Each code maps to an R.drawable id. The build methods look codes up by exact string,
        // brackets included. "[哈哈]" and "[哈哈手势]" are therefore separate entries, and the regex's
        // whole-bracket match keeps them from being confused.
        classicEmotionIcons.put("[呵呵]", R.drawable.d_hehe);
        classicEmotionIcons.put("[可爱]", R.drawable.d_keai);
        classicEmotionIcons.put("[太开心]", R.drawable.d_taikaixin);
        classicEmotionIcons.put("[鼓掌]", R.drawable.d_guzhang);
        classicEmotionIcons.put("[嘻嘻]", R.drawable.d_xixi);
        classicEmotionIcons.put("[哈哈]", R.drawable.d_haha);
        classicEmotionIcons.put("[笑哭]", R.drawable.d_xiaoku);
        classicEmotionIcons.put("[急眼]", R.drawable.d_jiyan);
        classicEmotionIcons.put("[大馋嘴]", R.drawable.d_chanzui);
        classicEmotionIcons.put("[懒得理你]", R.drawable.d_landelini);
        classicEmotionIcons.put("[黑线]", R.drawable.d_heixian);
        classicEmotionIcons.put("[挖鼻屎]", R.drawable.d_wabishi);
        classicEmotionIcons.put("[哼]", R.drawable.d_heng);
        classicEmotionIcons.put("[怒]", R.drawable.d_nu);
        classicEmotionIcons.put("[抓狂]", R.drawable.d_zhuakuang);
        classicEmotionIcons.put("[委屈]", R.drawable.d_weiqu);
        classicEmotionIcons.put("[可怜]", R.drawable.d_kelian);
        classicEmotionIcons.put("[失望]", R.drawable.d_shiwang);
        classicEmotionIcons.put("[悲伤]", R.drawable.d_beishang);
        classicEmotionIcons.put("[累]", R.drawable.d_lei);
        classicEmotionIcons.put("[害羞]", R.drawable.d_haixiu);
        classicEmotionIcons.put("[捂]", R.drawable.d_wu);
        classicEmotionIcons.put("[爱你]", R.drawable.d_aini);
        classicEmotionIcons.put("[亲亲]", R.drawable.d_qinqin);
        classicEmotionIcons.put("[花心]", R.drawable.d_huaxin);
        classicEmotionIcons.put("[舔]", R.drawable.d_tian);
        classicEmotionIcons.put("[钱]", R.drawable.d_qian);
        classicEmotionIcons.put("[神烦狗]", R.drawable.d_doge);
        classicEmotionIcons.put("[喵]", R.drawable.d_miao);
        classicEmotionIcons.put("[二哈]", R.drawable.d_erha);
        classicEmotionIcons.put("[哭]", R.drawable.d_ku);
        classicEmotionIcons.put("[坏笑]", R.drawable.d_huaixiao);
        classicEmotionIcons.put("[阴险]", R.drawable.d_yinxian);
        classicEmotionIcons.put("[偷笑]", R.drawable.d_touxiao);
        classicEmotionIcons.put("[思考]", R.drawable.d_sikao);
        classicEmotionIcons.put("[疑问]", R.drawable.d_yiwen);
        classicEmotionIcons.put("[晕]", R.drawable.d_yun);
        classicEmotionIcons.put("[傻眼]", R.drawable.d_shayan);
        classicEmotionIcons.put("[衰]", R.drawable.d_shuai);
        classicEmotionIcons.put("[骷髅]", R.drawable.d_kulou);
        classicEmotionIcons.put("[嘘]", R.drawable.d_xu);
        classicEmotionIcons.put("[闭嘴]", R.drawable.d_bizui);
        classicEmotionIcons.put("[汗]", R.drawable.d_han);
        classicEmotionIcons.put("[吃惊]", R.drawable.d_chijing);
        classicEmotionIcons.put("[感冒]", R.drawable.d_ganmao);
        classicEmotionIcons.put("[生病]", R.drawable.d_shengbing);
        classicEmotionIcons.put("[吐]", R.drawable.d_tu);
        classicEmotionIcons.put("[拜拜]", R.drawable.d_baibai);
        classicEmotionIcons.put("[鄙视]", R.drawable.d_bishi);
        classicEmotionIcons.put("[左哼哼]", R.drawable.d_zuohengheng);
        classicEmotionIcons.put("[右哼哼]", R.drawable.d_youhengheng);
        classicEmotionIcons.put("[怒骂]", R.drawable.d_numa);
        classicEmotionIcons.put("[打脸]", R.drawable.d_dalian);
        classicEmotionIcons.put("[敲头]", R.drawable.d_ding);
        classicEmotionIcons.put("[打哈气]", R.drawable.d_dahaqi);
        classicEmotionIcons.put("[困]", R.drawable.d_kun);
        classicEmotionIcons.put("[互粉]", R.drawable.f_hufen);
        classicEmotionIcons.put("[抱抱]", R.drawable.d_baobao);
        classicEmotionIcons.put("[摊手]", R.drawable.d_tanshou);
        classicEmotionIcons.put("[心]", R.drawable.l_xin);
        classicEmotionIcons.put("[伤心]", R.drawable.l_shangxin);
        classicEmotionIcons.put("[鲜花]", R.drawable.w_xianhua);
        classicEmotionIcons.put("[男孩儿]", R.drawable.d_nanhaier);
        classicEmotionIcons.put("[女孩儿]", R.drawable.d_nvhaier);
        classicEmotionIcons.put("[握手]", R.drawable.h_woshou);
        classicEmotionIcons.put("[作揖]", R.drawable.h_zuoyi);
        classicEmotionIcons.put("[赞]", R.drawable.h_zan);
        classicEmotionIcons.put("[耶]", R.drawable.h_ye);
        classicEmotionIcons.put("[好]", R.drawable.h_good);
        classicEmotionIcons.put("[弱]", R.drawable.h_ruo);
        classicEmotionIcons.put("[不要]", R.drawable.h_buyao);
        classicEmotionIcons.put("[好的]", R.drawable.h_ok);
        classicEmotionIcons.put("[哈哈手势]", R.drawable.h_haha);
        classicEmotionIcons.put("[来]", R.drawable.h_lai);
        classicEmotionIcons.put("[熊猫]", R.drawable.d_xiongmao);
        classicEmotionIcons.put("[兔子]", R.drawable.d_tuzi);
        classicEmotionIcons.put("[猪头]", R.drawable.d_zhutou);
        classicEmotionIcons.put("[神兽]", R.drawable.d_shenshou);
        classicEmotionIcons.put("[奥特曼]", R.drawable.d_aoteman);
        classicEmotionIcons.put("[太阳]", R.drawable.w_taiyang);
        classicEmotionIcons.put("[月亮]", R.drawable.w_yueliang);
        classicEmotionIcons.put("[浮云]", R.drawable.w_fuyun);
        classicEmotionIcons.put("[下雨]", R.drawable.w_xiayu);
        classicEmotionIcons.put("[沙尘暴]", R.drawable.w_shachenbao);
        classicEmotionIcons.put("[微风]", R.drawable.w_weifeng);
        classicEmotionIcons.put("[飞机]", R.drawable.o_feiji);
        classicEmotionIcons.put("[照相机]", R.drawable.o_zhaoxiangji);
        classicEmotionIcons.put("[话筒]", R.drawable.o_huatong);
        classicEmotionIcons.put("[音乐]", R.drawable.o_yinyue);
        classicEmotionIcons.put("[给力]", R.drawable.f_geili);
        classicEmotionIcons.put("[囧]", R.drawable.f_jiong);
        classicEmotionIcons.put("[萌]", R.drawable.f_meng);
        classicEmotionIcons.put("[神马]", R.drawable.f_shenma);
        classicEmotionIcons.put("[织]", R.drawable.f_zhi);
        classicEmotionIcons.put("[最右]", R.drawable.d_zuiyou);
        classicEmotionIcons.put("[蜡烛]", R.drawable.o_lazhu);
        classicEmotionIcons.put("[围观]", R.drawable.o_weiguan);
        classicEmotionIcons.put("[干杯]", R.drawable.o_ganbei);
        classicEmotionIcons.put("[蛋糕]", R.drawable.o_dangao);
        classicEmotionIcons.put("[礼物]", R.drawable.o_liwu);
        classicEmotionIcons.put("[囍]", R.drawable.f_xi);
        classicEmotionIcons.put("[钟]", R.drawable.o_zhong);
        classicEmotionIcons.put("[肥皂]", R.drawable.d_feizao);
        classicEmotionIcons.put("[绿丝带]", R.drawable.o_lvsidai);
        classicEmotionIcons.put("[围脖]", R.drawable.o_weibo);
        // "[删除]" is put into all three tables but added to no key list. Parsed text containing it
        // therefore still gets an image, yet it appears in no list the getters return.
        classicEmotionIcons.put("[删除]", R.drawable.compose_emotion_delete_highlighted);

        // This order is what getClassicEmotionKeys and getEmotionKeysByType(0) return. A new
        // emotion needs both a put above, so it renders, and an add here, so it is listed.
        classicEmotionKeys.add("[呵呵]");
        classicEmotionKeys.add("[可爱]");
        classicEmotionKeys.add("[太开心]");
        classicEmotionKeys.add("[鼓掌]");
        classicEmotionKeys.add("[嘻嘻]");
        classicEmotionKeys.add("[哈哈]");
        classicEmotionKeys.add("[笑哭]");
        classicEmotionKeys.add("[急眼]");
        classicEmotionKeys.add("[大馋嘴]");
        classicEmotionKeys.add("[懒得理你]");
        classicEmotionKeys.add("[黑线]");
        classicEmotionKeys.add("[挖鼻屎]");
        classicEmotionKeys.add("[哼]");
        classicEmotionKeys.add("[怒]");
        classicEmotionKeys.add("[抓狂]");
        classicEmotionKeys.add("[委屈]");
        classicEmotionKeys.add("[可怜]");
        classicEmotionKeys.add("[失望]");
        classicEmotionKeys.add("[悲伤]");
        classicEmotionKeys.add("[累]");
        classicEmotionKeys.add("[害羞]");
        classicEmotionKeys.add("[捂]");
        classicEmotionKeys.add("[爱你]");
        classicEmotionKeys.add("[亲亲]");
        classicEmotionKeys.add("[花心]");
        classicEmotionKeys.add("[舔]");
        classicEmotionKeys.add("[钱]");
        classicEmotionKeys.add("[神烦狗]");
        classicEmotionKeys.add("[喵]");
        classicEmotionKeys.add("[二哈]");
        classicEmotionKeys.add("[哭]");
        classicEmotionKeys.add("[坏笑]");
        classicEmotionKeys.add("[阴险]");
        classicEmotionKeys.add("[偷笑]");
        classicEmotionKeys.add("[思考]");
        classicEmotionKeys.add("[疑问]");
        classicEmotionKeys.add("[晕]");
        classicEmotionKeys.add("[傻眼]");
        classicEmotionKeys.add("[衰]");
        classicEmotionKeys.add("[骷髅]");
        classicEmotionKeys.add("[嘘]");
        classicEmotionKeys.add("[闭嘴]");
        classicEmotionKeys.add("[汗]");
        classicEmotionKeys.add("[吃惊]");
        classicEmotionKeys.add("[感冒]");
        classicEmotionKeys.add("[生病]");
        classicEmotionKeys.add("[吐]");
        classicEmotionKeys.add("[拜拜]");
        classicEmotionKeys.add("[鄙视]");
        classicEmotionKeys.add("[左哼哼]");
        classicEmotionKeys.add("[右哼哼]");
        classicEmotionKeys.add("[怒骂]");
        classicEmotionKeys.add("[打脸]");
        classicEmotionKeys.add("[敲头]");
        classicEmotionKeys.add("[打哈气]");
        classicEmotionKeys.add("[困]");
        classicEmotionKeys.add("[互粉]");
        classicEmotionKeys.add("[抱抱]");
        classicEmotionKeys.add("[摊手]");
        classicEmotionKeys.add("[心]");
        classicEmotionKeys.add("[伤心]");
        classicEmotionKeys.add("[鲜花]");
        classicEmotionKeys.add("[男孩儿]");
        classicEmotionKeys.add("[女孩儿]");
        classicEmotionKeys.add("[握手]");
        classicEmotionKeys.add("[作揖]");
        classicEmotionKeys.add("[赞]");
        classicEmotionKeys.add("[耶]");
        classicEmotionKeys.add("[好]");
        classicEmotionKeys.add("[弱]");
        classicEmotionKeys.add("[不要]");
        classicEmotionKeys.add("[好的]");
        classicEmotionKeys.add("[哈哈手势]");
        classicEmotionKeys.add("[来]");
        classicEmotionKeys.add("[熊猫]");
        classicEmotionKeys.add("[兔子]");
        classicEmotionKeys.add("[猪头]");
        classicEmotionKeys.add("[神兽]");
        classicEmotionKeys.add("[奥特曼]");
        classicEmotionKeys.add("[太阳]");
        classicEmotionKeys.add("[月亮]");
        classicEmotionKeys.add("[浮云]");
        classicEmotionKeys.add("[下雨]");
        classicEmotionKeys.add("[沙尘暴]");
        classicEmotionKeys.add("[微风]");
        classicEmotionKeys.add("[飞机]");
        classicEmotionKeys.add("[照相机]");
        classicEmotionKeys.add("[话筒]");
        classicEmotionKeys.add("[音乐]");
        classicEmotionKeys.add("[给力]");
        classicEmotionKeys.add("[囧]");
        classicEmotionKeys.add("[萌]");
        classicEmotionKeys.add("[神马]");
        classicEmotionKeys.add("[织]");
        classicEmotionKeys.add("[最右]");
        classicEmotionKeys.add("[蜡烛]");
        classicEmotionKeys.add("[围观]");
        classicEmotionKeys.add("[干杯]");
        classicEmotionKeys.add("[蛋糕]");
        classicEmotionKeys.add("[礼物]");
        classicEmotionKeys.add("[囍]");
        classicEmotionKeys.add("[钟]");
        classicEmotionKeys.add("[肥皂]");
        classicEmotionKeys.add("[绿丝带]");
        classicEmotionKeys.add("[围脖]");
        // The lxh table follows the same pattern: Chinese text inside brackets. Each entry except
        // "[删除]" is also appended to lxhEmotionKeys below, in the same order.
        lxhEmotionIcons.put("[悲催]", R.drawable.lxh_beicui);
        lxhEmotionIcons.put("[被电]", R.drawable.lxh_beidian);
        lxhEmotionIcons.put("[奔溃]", R.drawable.lxh_bengkui);
        lxhEmotionIcons.put("[别烦我]", R.drawable.lxh_biefanwo);
        lxhEmotionIcons.put("[不好意思]", R.drawable.lxh_buhaoyisi);
        lxhEmotionIcons.put("[不想上班]", R.drawable.lxh_buxiangshangban);
        lxhEmotionIcons.put("[得意地笑]", R.drawable.lxh_deyidexiao);
        lxhEmotionIcons.put("[费劲]", R.drawable.lxh_feijin);
        lxhEmotionIcons.put("[好爱哦]", R.drawable.lxh_haoaio);
        lxhEmotionIcons.put("[好棒]", R.drawable.lxh_haobang);
        lxhEmotionIcons.put("[好囧]", R.drawable.lxh_haojiong);
        lxhEmotionIcons.put("[好喜欢]", R.drawable.lxh_haoxihuan);
        lxhEmotionIcons.put("[坚持住]", R.drawable.lxh_holdzhu);
        lxhEmotionIcons.put("[杰克逊]", R.drawable.lxh_jiekexun);
        lxhEmotionIcons.put("[纠结]", R.drawable.lxh_jiujie);
        lxhEmotionIcons.put("[巨汗]", R.drawable.lxh_juhan);
        lxhEmotionIcons.put("[抠鼻屎]", R.drawable.lxh_koubishi);
        lxhEmotionIcons.put("[困死了]", R.drawable.lxh_kunsile);
        lxhEmotionIcons.put("[雷锋]", R.drawable.lxh_leifeng);
        lxhEmotionIcons.put("[泪流满面]", R.drawable.lxh_leiliumanmian);
        lxhEmotionIcons.put("[玫瑰]", R.drawable.lxh_meigui);
        lxhEmotionIcons.put("[欧耶]", R.drawable.lxh_oye);
        lxhEmotionIcons.put("[霹雳]", R.drawable.lxh_pili);
        lxhEmotionIcons.put("[悄悄]", R.drawable.lxh_qiaoqiao);
        lxhEmotionIcons.put("[丘比特]", R.drawable.lxh_qiubite);
        lxhEmotionIcons.put("[求关注]", R.drawable.lxh_qiuguanzhu);
        lxhEmotionIcons.put("[群体围观]", R.drawable.lxh_quntiweiguan);
        lxhEmotionIcons.put("[甩甩手]", R.drawable.lxh_shuaishuaishou);
        lxhEmotionIcons.put("[偷乐]", R.drawable.lxh_toule);
        lxhEmotionIcons.put("[推荐]", R.drawable.lxh_tuijian);
        lxhEmotionIcons.put("[相互膜拜]", R.drawable.lxh_xianghumobai);
        lxhEmotionIcons.put("[想一想]", R.drawable.lxh_xiangyixiang);
        lxhEmotionIcons.put("[笑哈哈]", R.drawable.lxh_xiaohaha);
        lxhEmotionIcons.put("[羞嗒嗒]", R.drawable.lxh_xiudada);
        lxhEmotionIcons.put("[许愿]", R.drawable.lxh_xuyuan);
        lxhEmotionIcons.put("[有压力]", R.drawable.lxh_youyali);

        lxhEmotionIcons.put("[狂躁症]", R.drawable.kuangzaozheng);
        lxhEmotionIcons.put("[删除]", R.drawable.compose_emotion_delete_highlighted);

        lxhEmotionKeys.add("[悲催]");
        lxhEmotionKeys.add("[被电]");
        lxhEmotionKeys.add("[奔溃]");
        lxhEmotionKeys.add("[别烦我]");
        lxhEmotionKeys.add("[不好意思]");
        lxhEmotionKeys.add("[不想上班]");
        lxhEmotionKeys.add("[得意地笑]");
        lxhEmotionKeys.add("[费劲]");
        lxhEmotionKeys.add("[好爱哦]");
        lxhEmotionKeys.add("[好棒]");
        lxhEmotionKeys.add("[好囧]");
        lxhEmotionKeys.add("[好喜欢]");
        lxhEmotionKeys.add("[坚持住]");
        lxhEmotionKeys.add("[杰克逊]");
        lxhEmotionKeys.add("[纠结]");
        lxhEmotionKeys.add("[巨汗]");
        lxhEmotionKeys.add("[抠鼻屎]");
        lxhEmotionKeys.add("[困死了]");
        lxhEmotionKeys.add("[雷锋]");
        lxhEmotionKeys.add("[泪流满面]");
        lxhEmotionKeys.add("[玫瑰]");
        lxhEmotionKeys.add("[欧耶]");
        lxhEmotionKeys.add("[霹雳]");
        lxhEmotionKeys.add("[悄悄]");
        lxhEmotionKeys.add("[丘比特]");
        lxhEmotionKeys.add("[求关注]");
        lxhEmotionKeys.add("[群体围观]");
        lxhEmotionKeys.add("[甩甩手]");
        lxhEmotionKeys.add("[偷乐]");
        lxhEmotionKeys.add("[推荐]");
        lxhEmotionKeys.add("[相互膜拜]");
        lxhEmotionKeys.add("[想一想]");
        lxhEmotionKeys.add("[笑哈哈]");
        lxhEmotionKeys.add("[羞嗒嗒]");
        lxhEmotionKeys.add("[许愿]");
        lxhEmotionKeys.add("[有压力]");

        lxhEmotionKeys.add("[狂躁症]");
        // The ec codes are bracketed ASCII letters, which the regex's a-zA-Z range accepts, so
        // they resolve just like the Chinese codes.
        ecEmotionIcons.put("[ecf]", R.drawable.ecf);
        ecEmotionIcons.put("[ecv]", R.drawable.ecv);
        ecEmotionIcons.put("[ecb]", R.drawable.ecb);
        ecEmotionIcons.put("[ecy]", R.drawable.ecy);
        ecEmotionIcons.put("[ebu]", R.drawable.ebu);
        ecEmotionIcons.put("[ebr]", R.drawable.ebr);
        ecEmotionIcons.put("[ecc]", R.drawable.ecc);
        ecEmotionIcons.put("[eft]", R.drawable.eft);
        ecEmotionIcons.put("[ecr]", R.drawable.ecr);
        ecEmotionIcons.put("[ebs]", R.drawable.ebs);
        ecEmotionIcons.put("[ech]", R.drawable.ech);
        ecEmotionIcons.put("[ecg]", R.drawable.ecg);
        ecEmotionIcons.put("[ebh]", R.drawable.ebh);
        ecEmotionIcons.put("[ebg]", R.drawable.ebg);
        ecEmotionIcons.put("[ecp]", R.drawable.ecp);
        ecEmotionIcons.put("[deg]", R.drawable.deg);
        ecEmotionIcons.put("[ecd]", R.drawable.ecd);
        ecEmotionIcons.put("[ecj]", R.drawable.ecj);
        ecEmotionIcons.put("[ebv]", R.drawable.ebv);
        ecEmotionIcons.put("[ece]", R.drawable.ece);
        ecEmotionIcons.put("[ebl]", R.drawable.ebl);
        ecEmotionIcons.put("[eca]", R.drawable.eca);
        ecEmotionIcons.put("[ecn]", R.drawable.ecn);
        ecEmotionIcons.put("[eco]", R.drawable.eco);
        ecEmotionIcons.put("[eeo]", R.drawable.eeo);
        ecEmotionIcons.put("[eep]", R.drawable.eep);
        ecEmotionIcons.put("[eci]", R.drawable.eci);
        ecEmotionIcons.put("[ebj]", R.drawable.ebj);
        ecEmotionIcons.put("[eer]", R.drawable.eer);
        ecEmotionIcons.put("[edi]", R.drawable.edi);
        ecEmotionIcons.put("[ebq]", R.drawable.ebq);
        ecEmotionIcons.put("[eeq]", R.drawable.eeq);
        ecEmotionIcons.put("[ecq]", R.drawable.ecq);
        ecEmotionIcons.put("[ebt]", R.drawable.ebt);
        ecEmotionIcons.put("[ede]", R.drawable.ede);
        ecEmotionIcons.put("[eew]", R.drawable.eew);
        ecEmotionIcons.put("[eex]", R.drawable.eex);
        ecEmotionIcons.put("[dga]", R.drawable.dga);
        ecEmotionIcons.put("[ebp]", R.drawable.ebp);
        ecEmotionIcons.put("[ebo]", R.drawable.ebo);
        ecEmotionIcons.put("[删除]", R.drawable.compose_emotion_delete_highlighted);

        // The ec key list mirrors the ec table's order and, like the other lists, leaves out
        // "[删除]".
        ecEmotionKeys.add("[ecf]");
        ecEmotionKeys.add("[ecv]");
        ecEmotionKeys.add("[ecb]");
        ecEmotionKeys.add("[ecy]");
        ecEmotionKeys.add("[ebu]");
        ecEmotionKeys.add("[ebr]");
        ecEmotionKeys.add("[ecc]");
        ecEmotionKeys.add("[eft]");
        ecEmotionKeys.add("[ecr]");
        ecEmotionKeys.add("[ebs]");
        ecEmotionKeys.add("[ech]");
        ecEmotionKeys.add("[ecg]");
        ecEmotionKeys.add("[ebh]");
        ecEmotionKeys.add("[ebg]");
        ecEmotionKeys.add("[ecp]");
        ecEmotionKeys.add("[deg]");
        ecEmotionKeys.add("[ecd]");
        ecEmotionKeys.add("[ecj]");
        ecEmotionKeys.add("[ebv]");
        ecEmotionKeys.add("[ece]");
        ecEmotionKeys.add("[ebl]");
        ecEmotionKeys.add("[eca]");
        ecEmotionKeys.add("[ecn]");
        ecEmotionKeys.add("[eco]");

        ecEmotionKeys.add("[eeo]");
        ecEmotionKeys.add("[eep]");
        ecEmotionKeys.add("[eci]");
        ecEmotionKeys.add("[ebj]");
        ecEmotionKeys.add("[eer]");
        ecEmotionKeys.add("[edi]");
        ecEmotionKeys.add("[ebq]");
        ecEmotionKeys.add("[eeq]");
        ecEmotionKeys.add("[ecq]");
        ecEmotionKeys.add("[ebt]");
        ecEmotionKeys.add("[ede]");
        ecEmotionKeys.add("[eew]");
        ecEmotionKeys.add("[eex]");
        ecEmotionKeys.add("[dga]");
        ecEmotionKeys.add("[ebp]");
        ecEmotionKeys.add("[ebo]");

        //所有表情分类
        allEmotionKeys.addAll(lxhEmotionKeys);
        // Together with the addAll above, the merged key order is lxh, classic, ec, which differs
        // from the map merge order below. The elements are copied now, so later edits to the
        // per-type lists do not reach allEmotionKeys.
        allEmotionKeys.addAll(classicEmotionKeys);
        allEmotionKeys.addAll(ecEmotionKeys);
        // The cast makes the call resolve to the putAll(Map) overload rather than ArrayMap's
        // SimpleArrayMap variant. A later put overwrites an earlier one with the same key. Only
        // "[删除]" occurs in more than one table, and it maps to the same drawable each time, so the
        // merge loses nothing.
        allEmotionIcons.putAll((Map<String, Integer>) classicEmotionIcons);
        allEmotionIcons.putAll((Map<String, Integer>) lxhEmotionIcons);
        allEmotionIcons.putAll((Map<String, Integer>) ecEmotionIcons);

    }

    /**
     * 自然大小的表情
     */
    public static SpannableString buildNaturalSpannable(int index, Context context, String spannableString) {
        // Spans are laid over a copy of the input, so the characters and their indexes stay
        // exactly as given and only their rendering changes.
        SpannableString spannable = new SpannableString(spannableString);
        // The pattern is compiled on every call. It matches "[", then one or more ASCII letters,
        // digits or CJK ideographs in U+4E00 to U+9FA5, then "]". Spaces, punctuation and nested
        // brackets end a token. For "a[[呵呵]b", the attempt at index 1 fails on the second "[", and
        // the search then matches "[呵呵]" at 2..6.
        Pattern p = Pattern.compile("\\[[a-zA-Z0-9\\u4e00-\\u9fa5]+\\]");
        Matcher m = p.matcher(spannableString);
        // Each find resumes after the previous match. Adjacent codes like "[呵呵][哈哈]" therefore
        // give two spans, at 0..4 and 4..8.
        while (m.find()) {
            String emotionKey = m.group();
            int start = m.start();
            int end = m.end();
            // Tokens that fit the pattern but appear in no table, such as "[abc]", get null here
            // and stay plain text.
            Integer resId = allEmotionIcons.get(emotionKey);
            if (resId != null) {
                // Nothing here catches exceptions. If Resources cannot find the id, the exception
                // leaves this method, unlike in buildScaledSpannable.
                Drawable drawable = context.getResources().getDrawable(resId);
                // Intrinsic bounds draw the image at its native pixel size, whatever the
                // surrounding text size is.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
                ImageSpan span = new ImageSpan(drawable, spannableString);
                // The range start..end includes both brackets, so the whole code is covered by the
                // image. EXCLUSIVE_EXCLUSIVE keeps text typed later right before or after the
                // token out of the span.
                spannable.setSpan(span, start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /**
     * 按照固定大小展示图片
     */
    public static SpannableString buildScaledSpannable(int index, Context context, String spannableString) {
        // Starts as null, so an exception before the copy is made makes the method return null. A
        // failure later returns the copy with whatever spans were set up to that point.
        SpannableString spannable = null;
        try {
            spannable = new SpannableString(spannableString);
            Pattern p = Pattern.compile("\\[[a-zA-Z0-9\\u4e00-\\u9fa5]+\\]");
            // The scan and lookup are the same as in buildNaturalSpannable; only the bounds and
            // the error handling differ.
            Matcher m = p.matcher(spannableString);
            while (m.find()) {
                String emotionKey = m.group();
                int start = m.start();
                int end = m.end();
                Integer resId = allEmotionIcons.get(emotionKey);
                if (resId != null) {
                    Drawable drawable = context.getResources()
                            .getDrawable(resId);
                    // Every image is scaled into the same square, whose side is what
                    // UiUtils.spToPx returns for 18 sp, so all icons draw at one size regardless
                    // of their native dimensions.
                    drawable.setBounds(0, 0, UiUtils.spToPx(18.0F), UiUtils.spToPx(18.0F));
                    ImageSpan span = new ImageSpan(drawable,
                            spannableString);
                    spannable.setSpan(span, start, end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } catch (Exception e) {
            // Any exception, including a missing resource, is only printed. The loop stops there,
            // so later tokens in the text get no span.
            e.printStackTrace();
        }
        // Callers must handle a null result as well as a partly spanned one.
        return spannable;
    }

}
