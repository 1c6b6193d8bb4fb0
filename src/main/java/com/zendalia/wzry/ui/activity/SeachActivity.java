/*
 * Runs a search screen: each edit of the input box requests suggestion words, and submitting runs
 * a paged keyword search whose results fill a list with an optional hero summary header.
 * Submitting can happen through the search button, the keyboard's search action, or a tap on a
 * popup row. performSearch builds the request URL, records the keyword in a '#'-joined history
 * kept in SpUtils, and sends the request on taskManager. Both request callbacks pass their parsed
 * models to messageHandler, which updates the popup, result list, empty-state recommendations and
 * header. The fields page, lastKeyword, loadingMore and hasMore are shared across these calls and
 * together decide whether a search starts over or fetches the next page.
 */
package com.zendalia.wzry.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.content.request.RequestListener;
import com.zendalia.wzry.content.request.RequestTask;
import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.framework.activity.base.BaseActivity;
import com.zendalia.wzry.framework.base.TaskExecutor;
import com.zendalia.wzry.framework.recycle.listener.OnRecyclerViewScrollListener;
import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.mode.HalfHeroBean;
import com.zendalia.wzry.mode.SearchLenovoMode;
import com.zendalia.wzry.mode.SearchMode;
import com.zendalia.wzry.ui.adapter.SearchPopHolder;
import com.zendalia.wzry.ui.adapter.MessageAdapter2;
import com.zendalia.wzry.ui.fragment.HeroDetailGroupFragment;
import com.zendalia.wzry.ui.weight.RoundTextProgressBar;
import com.zendalia.wzry.utils.AppConfig;
import com.zendalia.wzry.utils.ApiUrls;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ConfigKeys;
import com.zendalia.wzry.utils.SpUtils;
import com.zendalia.wzry.utils.ToastUtils;
import com.zendalia.wzry.utils.UiUtils;
import com.zendalia.wzry.utils.UrlUtil;
import com.zendalia.wzry.view.ListFooter;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class SeachActivity extends BaseActivity implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

    /**
     * Rows shown by resultAdapter; cleared only when a page-1 result arrives, otherwise later
     * pages are appended.
     */
    private ArrayList<BaseMode> resultData;
    private MessageAdapter2 resultAdapter;
    private EditText searchInput;
    private View closeButton;
    private View backButton;
    /**
     * Page number sent with the search request; reset to 1 for a new keyword and incremented when
     * the same encoded keyword is searched again.
     */
    private int page = 1;
    private PopupWindow popupWindow;
    private SearchHistoryAdapter popupAdapter;
    /**
     * Backing list shared by reference with popupAdapter, so clearing or refilling it here and
     * then calling notifyDataSetChanged is how the popup content changes; it holds either history
     * entries or suggestion words.
     */
    private List<String> popupData;
    /**
     * Fixed-size view of the stored history as loaded at start; performSearch checks membership in
     * it to pick the request type.
     */
    private List<String> historyList;
    public static final int REFRESH_LIST = 1;
    public static final int LENOVO_LIST = 2;
    private TaskExecutor taskManager;
    /**
     * Trimmed, unencoded search word, used for the header caption, history storage and result
     * highlighting.
     */
    private String keyword;
    private View searchButton;
    /**
     * URL-encoded form of the last word sent, compared against the encoded input to tell a repeat
     * search (next page) from a new one.
     */
    private String lastKeyword;
    private ListFooter loadMoreController;
    /**
     * True while a load-more request is pending; it blocks duplicate load-more requests and keeps
     * the current list visible instead of the loading view.
     */
    private boolean loadingMore;
    private int hasMore;//是否有下一页 0没有 1有
    private InputMethodManager inputMethodManager;
    private View headerView;
    private TextView correlationText;//搜索相关XXX 的相关推荐
    /**
     * Id of the first hero in the latest non-empty result, opened by a tap on the header.
     */
    private String lastKeywordText = "";
    private RecyclerView resultRecycler;
    private View contentView;
    /**
     * Set by the first search and never cleared; until then a touch inside contentView closes the
     * screen.
     */
    private boolean searchStarted;
    private View loadingView;
    private RecyclerView emptyRecycler;

    private TextView goldText;
    private TextView diamondText;
    private TextView ticketText;
    private RoundTextProgressBar survivalBar;
    private RoundTextProgressBar attackBar;
    private ListView popupListView;
    /**
     * Stays true until the history popup has actually been shown once, so the show attempt repeats
     * on later focus changes while history is empty.
     */
    private boolean firstFocus = true;
    /**
     * Together with focusGained, this gates showing suggestions, so the popup is not anchored
     * before the window is resumed and focused.
     */
    private boolean resumed;
    private View emptyHeadView;
    private RoundTextProgressBar skillBar;
    private RoundTextProgressBar difficultyBar;
    private TextView heroTypeText;
    private TextView heroNameText;
    private ImageView heroIcon;
    private View searchLayout;
    private View clearHistoryView;
    private View popupView;
    private boolean focusGained;
    /**
     * Randomly chosen suggested word shown in the hint and searched when the input is empty.
     */
    private String hintWord;
    private ArrayList<BaseMode> recommendList;
    private MessageAdapter2 emptyAdapter;

    /**
     * Layout used by BaseActivity to build this screen.
     */
    @Override
    public int setLayouId() {
        return R.layout.seach_activity;
    }

    /**
     * Builds all views and listeners, inflates the hero header that is later attached to
     * resultAdapter, creates the popup and loads stored history into it before any search runs.
     */
    @Override
    protected void initView() {
        setTranslucentStatus();
        setSwipeBackEnable(false);
        inputMethodManager = (InputMethodManager) MyApplication.getMyContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        taskManager = new TaskExecutor(MyApplication.getMyContext(), TaskExecutor.MIN_THREADS);
        backButton = getView(R.id.iv_seach_back);
        searchInput = (EditText) getView(R.id.et_home_serch_input_box);
        // Picks one entry of AppConfig.itemList at random; with three entries nextInt(3) returns
        // 0, 1 or 2, so every index is in range.
        if (AppConfig.itemList != null && !AppConfig.itemList.isEmpty()) {
            Random random = new Random();
            int index = random.nextInt(AppConfig.itemList.size());
            hintWord = AppConfig.itemList.get(index);
            searchInput.setHint("大家都在搜\" " + hintWord + "\"");
        }
        closeButton = getView(R.id.iv_seach_colse);
        searchButton = getView(R.id.iv_seach_button);
        resultRecycler = (RecyclerView) getView(R.id.rlv_seach);
        contentView = getView(R.id.fl_content);
        loadingView = getView(R.id.search_loading);
        loadingView.setVisibility(View.GONE);
        recommendList = new ArrayList<>();
        emptyRecycler = (RecyclerView) getView(R.id.search_empty_rv);
        emptyRecycler.setVisibility(View.GONE);
        loadMoreController = new ListFooter();
        emptyRecycler.setLayoutManager(new LinearLayoutManager(MyApplication.getMyContext()));
        resultRecycler.setLayoutManager(new LinearLayoutManager(MyApplication.getMyContext()));

        // The header is inflated here but attached to a RecyclerView only when resultAdapter is
        // first created in handleSearchResult.
        headerView = UiUtils.inflate(R.layout.half_hero_message_layout);
        View correlationLayout = headerView.findViewById(R.id.ll_search_correlation);
        correlationLayout.setVisibility(View.VISIBLE);
        correlationText = (TextView) headerView.findViewById(R.id.tv_correlation_text);
        goldText = (TextView) headerView.findViewById(R.id.tv_half_hero_gold);
        diamondText = (TextView) headerView.findViewById(R.id.tv_half_hero_diamond);
        ticketText = (TextView) headerView.findViewById(R.id.tv_half_hero_ticket);
        survivalBar = (RoundTextProgressBar) headerView.findViewById(R.id.rtpb_ability_value1);
        attackBar = (RoundTextProgressBar) headerView.findViewById(R.id.rtpb_ability_value2);
        skillBar = (RoundTextProgressBar) headerView.findViewById(R.id.rtpb_ability_value3);
        difficultyBar = (RoundTextProgressBar) headerView.findViewById(R.id.rtpb_ability_value4);
        heroTypeText = (TextView) headerView.findViewById(R.id.tv_half_hero_type);
        heroNameText = (TextView) headerView.findViewById(R.id.tv_half_hero_name);
        headerView.findViewById(R.id.vvv).setVisibility(View.VISIBLE);
        headerView.findViewById(R.id.vvvv).setVisibility(View.VISIBLE);
        heroIcon = (ImageView) headerView.findViewById(R.id.iv_keyword_half_hero_icon);
        searchLayout = getView(R.id.ll_seachlayout);
        searchInput.setOnEditorActionListener(this);
        searchInput.addTextChangedListener(this);
        searchButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        resultData = new ArrayList<>();
        // popupListView is still null on this first call, so the popup layout and its
        // clear-history row are inflated here.
        if (popupListView == null) {
            popupView = UiUtils.inflate(R.layout.seach_list);
            popupListView = (ListView) popupView.findViewById(R.id.lv_search);
            clearHistoryView = popupView.findViewById(R.id.tv_clear_search);
            clearHistoryView.setOnClickListener(this);
        }
        popupData = new ArrayList<>();
        // The last argument makes the popup non-focusable, so the input box keeps focus and
        // keyboard input while suggestions are showing.
        popupWindow = new PopupWindow(popupView, UiUtils.getScreenWidth(), WindowManager.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupAdapter = new SearchHistoryAdapter(popupData);
        popupListView.setAdapter(popupAdapter);
        popupListView.setOnItemClickListener(this);
        loadSearchHistory();
        // Paging is driven from scrolling: reaching the end either shows the footer's end text or
        // requests the next page of the same keyword.
        resultRecycler.addOnScrollListener(new OnRecyclerViewScrollListener() {
            @Override
            public void onLoadMore() {
                // hasMore starts at 0 and is set only from a non-empty response, so nothing loads
                // before the first result or after the server reports no more pages.
                if (page < 1 || hasMore != 1) {
                    loadMoreController.setRootVisibleOrInvisible(true);
                    loadMoreController.showLoadMoreText();
                } else {
                    if (!loadingMore) {
                        loadingMore = true;
                        loadMoreController.setRootVisibleOrInvisible(true);
                        loadMoreController.showLoading();
                        // The input text is unchanged, so inside performSearch the encoded word
                        // equals lastKeyword and page is incremented.
                        performSearch("2");
                    }
                }
            }
        });
    }


    /**
     * Splits the stored history on '#' into the popup list and switches the adapter to history
     * icons; nothing changes when the stored string is empty.
     */
    private void loadSearchHistory() {
        String searchHistory = SpUtils.getString(ConfigKeys.searchList, "");
        Logger2.log("seach_list = " + searchHistory);
        if (!TextUtils.isEmpty(searchHistory)) {
            // String.split drops trailing empty strings, so a stored value such as "abc#" yields
            // the single entry "abc".
            String[] historyArr = searchHistory.split("#");
            if (historyArr.length > 0) {
                Logger2.log("mPopupList = " + popupData);
                if (popupAdapter != null) {
                    popupData.clear();
                    historyList = Arrays.asList(historyArr);
                    popupData.addAll(Arrays.asList(historyArr));
                    clearHistoryView.setVisibility(View.VISIBLE);
                    popupAdapter.setShowHistory(true);
                    popupAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Uses the boolean returned by hideSoftInputFromWindow as the open signal; when it is true the
     * keyboard is shown again, so the check leaves the keyboard as it found it.
     */
    public static boolean isSHowKeyboard(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        if (isOpen) {
            imm.showSoftInput(v, 0);
            return true;
        }
        return false;
    }


    /**
     * No presenter is used; all requests are made directly in this activity.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }


    /**
     * The translucent status flag is applied only on KitKat and newer, where it exists.
     */
    private void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Launches this screen from whatever activity AppManager reports on top, with no transition
     * animation; it does nothing when there is no top activity.
     */
    public static void startSeachActivity() {
        Activity activity = AppManager.getInstance().getTopActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, SeachActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(0,0);
        }
    }

    /**
     * Shows stored history under the search bar once the window has focus, and opens the keyboard
     * 500 ms later.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (firstFocus) {
            focusGained = true;
            if (popupWindow != null && popupData != null && popupData.size() > 0) {
                popupWindow.showAsDropDown(searchLayout);
                firstFocus = false;
            }
            CommonUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    inputMethodManager.showSoftInput(searchInput, 0);
                }
            }, 500);
        }
        super.onWindowFocusChanged(hasFocus);

    }

    /**
     * Every finish, including the one from outside touches, runs without a transition animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0,0);
    }

    /**
     * Sends the keyboard's search action or Enter key through the search button, so both take the
     * same path as a tap.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            searchButton.performClick();
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        resumed = true;
        super.onResume();
    }

    /**
     * Handles back, clear-text, search and clear-history clicks.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_seach_back:
                finish();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                break;
            case R.id.iv_seach_colse:
                if (searchInput != null) {
                    searchInput.setText("");
                }
                break;
            case R.id.iv_seach_button:
                // The input is encoded the same way performSearch encodes it, so it can be
                // compared with lastKeyword; a repeat of the same word does nothing here.
                String key_words = searchInput.getText().toString().trim();
                try {
                    key_words = URLEncoder.encode(key_words, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // With empty input, "" differs from the encoded hint stored in lastKeyword, so
                // performSearch runs, substitutes hintWord, finds it equal to lastKeyword and
                // fetches the next page.
                if (!TextUtils.equals(lastKeyword, key_words)) {
                    performSearch("2");
                }
                break;
            case R.id.tv_clear_search:
                // Clears the stored history, but historyList keeps its loaded entries, so the type
                // override in performSearch still sees them.
                SpUtils.remove(ConfigKeys.searchList);
                if (popupAdapter != null && popupWindow != null) {
                    popupData.clear();
                    popupAdapter.notifyDataSetChanged();
                    clearHistoryView.setVisibility(View.GONE);
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * A tapped popup row fills the input and searches at once with type "3", unless performSearch
     * overrides the type.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String word = popupData.get(position);
        if (!TextUtils.isEmpty(word)) {
            // setText also fires onTextChanged, which starts a suggestion request for the tapped
            // word.
            searchInput.setText(word);
        }
        searchInput.setSelection(word.length());
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        performSearch("3");
    }

    /**
     * Core search path: decides between a new keyword and a next page, updates the stored history
     * and visibility, sends the request, and routes the reply to messageHandler.
     */
    private void performSearch(String type) {
        if (searchInput != null) {
            // Without a network connection, loadingMore is reset so a later scroll can retry the
            // load-more.
            if (!CommonUtils.hasActiveNetwork()) {
                loadingMore = false;
                ToastUtils.showToast("无网络!");
                return;
            }
            hideKeyboard(searchInput.getWindowToken());
            Logger2.log("进来执行搜索了 type =  " + type);
            String key_words = searchInput.getText().toString().trim();
            Logger2.log("进来执行搜索了 key_words =  " + key_words);

            // An empty input falls back to the random hint word chosen in initView.
            if (TextUtils.isEmpty(key_words)) {
                key_words = hintWord;
            }
            if (!TextUtils.isEmpty(key_words)) {
                keyword = key_words.trim();
                if (!TextUtils.isEmpty(keyword)) {
                    String correlation = "\"" + keyword + "\"" + "的相关推荐";
                    correlationText.setText(correlation);
                }

                // The type is overridden in order: a word in the loaded history forces "2", and a
                // word in AppConfig.itemList then forces "1" over that.
                if (historyList != null && !historyList.isEmpty() && historyList.contains(key_words)) {
                    type = "2";
                }
                if(AppConfig.itemList != null && !AppConfig.itemList.isEmpty() && AppConfig.itemList.contains(key_words)){
                    type = "1";
                }
                try {
                    key_words = URLEncoder.encode(key_words, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Logger2.log("encode后 = " + key_words);
                // lastKeyword holds the encoded form, so both sides are encoded before comparing.
                if (TextUtils.equals(lastKeyword, key_words)) {
                    //相同.自增page
                    page++;
                } else {
                    page = 1;
                    // New keyword: it is prepended to the stored history unless already present.
                    // With an empty store, "".split gives [""], so the first word "abc" is stored
                    // as "abc#".
                    String keys = SpUtils.getString(ConfigKeys.searchList, "");
                    String[] keyArray = keys.split("#");
                    List<String> keyList = Arrays.asList(keyArray);
                    if (!keyList.contains(keyword)) {
                        // When five or more entries are stored, the text after the last '#' is
                        // removed before the new word is prepended.
                        if (keyArray.length >= 5) {
                            String result = keys.substring(0, keys.lastIndexOf("#"));
                            SpUtils.putString(ConfigKeys.searchList, keyword + "#" + result);
                        } else {
                            SpUtils.putString(ConfigKeys.searchList, keyword + "#" + keys);
                        }
                    }
                }
                resultRecycler.setBackgroundColor(CommonUtils.getColor(R.color.c_ffffff));
                // A load-more keeps the current list on screen; only a fresh search hides the
                // lists behind the loading view.
                if (!loadingMore) {
                    emptyRecycler.setVisibility(View.GONE);
                    resultRecycler.setVisibility(View.INVISIBLE);
                    loadingView.setVisibility(View.VISIBLE);
                }
                searchStarted = true;
                // Swipe-back stays disabled until the first search has started.
                setSwipeBackEnable(true);
                Logger2.log("mpager = " + page);
                reportSearchKeyword(keyword);
                String searchUrl = String.format(ApiUrls.contentSearchUrl, key_words, type, page);
                // Captured now because loadingMore is reset in the callbacks before the handler
                // reads arg1.
                final boolean isLoadMore = loadingMore;
                searchUrl = UrlUtil.appendCommonParams(searchUrl);
                RequestTask task = new RequestTask(true, searchUrl);
                task.setListener(new RequestListener() {
                    @Override
                    public void onReuestSuccess(int code, String json) {
                        loadingMore = false;
                        SearchMode mode = new Gson().fromJson(json, SearchMode.class);
                        Message message = Message.obtain();
                        message.what = REFRESH_LIST;
                        message.obj = mode;
                        // arg1 tells handleSearchResult whether this reply is a load-more page (1)
                        // or a fresh search (0).
                        message.arg1 = isLoadMore ? 1 : 0;
                        messageHandler.sendMessage(message);
                    }

                    @Override
                    public void onReuestError(int code, String errorMsg) {
                        Logger2.log("errorMsg = " + errorMsg);
                        loadingMore = false;
                        messageHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A failed fresh search restores the list and clears lastKeyword,
                                // so the same word next time starts at page 1 instead of page 2.
                                if (!isLoadMore) {
                                    loadingView.setVisibility(View.GONE);
                                    resultRecycler.setVisibility(View.VISIBLE);
                                    lastKeyword = null;
                                }
                            }
                        });
                    }
                });
                task.setTaskManager(taskManager);
                task.process();
                // lastKeyword is set right after the request is sent, not when it succeeds. A
                // repeat of the same word after a failed load-more still counts as the next page.
                lastKeyword = key_words;
            }
        }
    }

    /**
     * Sends an analytics event named "serch" with the raw keyword.
     */
    private void reportSearchKeyword(String words) {
        HashMap<String, String> params = new HashMap<>();
        params.put("words_name", words);
        CommonUtils.reportEvent(AppManager.getInstance().getTopActivity(), "serch", params);
    }

    /**
     * Runs on the looper of the thread that builds the activity, so request callbacks post their
     * models here before any view is touched; exceptions during handling are caught and printed.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REFRESH_LIST:
                        handleSearchResult(msg);
                        break;
                    // Suggestion replies replace the popup content with suggestion icons, hide the
                    // clear-history row, and show the popup only when the screen is resumed and
                    // focused. An empty or null list leaves the popup unchanged.
                    case LENOVO_LIST:
                        SearchLenovoMode mode = (SearchLenovoMode) msg.obj;
                        if (mode != null && mode.list != null && mode.list.size() > 0) {
                            if (popupAdapter != null) {
                                popupData.clear();
                                popupData.addAll(mode.list);
                                clearHistoryView.setVisibility(View.GONE);
                                popupAdapter.setShowHistory(false);
                                popupAdapter.notifyDataSetChanged();
                                if (popupWindow != null && resumed && focusGained) {
                                    popupWindow.showAsDropDown(searchLayout);
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Applies one search reply: it ends paging on an empty later page, shows recommendations on an
     * empty first result, or fills or extends the result list, then updates the hero header and
     * adapter.
     */
    private void handleSearchResult(Message msg) {
        Logger2.log("收到刷新了");
        SearchMode data = (SearchMode) msg.obj;
        // An empty reply to a load-more of page 2 or later only marks the end; the list already
        // shown is kept and nothing else is updated.
        if (msg.arg1 == 1 && page > 1 && (data == null || data.list == null || data.list.isEmpty())) {
            hasMore = 0;
            loadMoreController.showLoadMoreText();
            return;
        }
        // An empty result replaces the list with the recommendation list; the adapter for it is
        // built once with its header, and later refreshes only notify it.
        if (data == null || data.list == null || data.list.isEmpty()) {
            emptyRecycler.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            resultRecycler.setVisibility(View.INVISIBLE);
            if (data != null && data.rec_list != null && !data.rec_list.isEmpty()) {
                recommendList.clear();
                recommendList.addAll(data.rec_list);
                if (emptyAdapter == null) {
                    emptyAdapter = new MessageAdapter2(recommendList, this);
                    if(emptyHeadView == null){
                        emptyHeadView = UiUtils.inflate(R.layout.search_empty_head);
                    }
                    emptyAdapter.addHeaderView(emptyHeadView);
                    emptyRecycler.setAdapter(emptyAdapter);
                } else {
                    emptyAdapter.notifyDataSetChanged();
                }
            }
        } else {
            if (data != null) {
                if (data.hero_list != null && !data.hero_list.isEmpty()) {
                    if (!TextUtils.isEmpty(data.hero_list.get(0).hero_id)) {
                        lastKeywordText = data.hero_list.get(0).hero_id;
                    }
                }
            }
            // data is non-null in this branch, since the empty check above covers null.
            hasMore = data.has_more;
            loadingView.setVisibility(View.GONE);
            emptyRecycler.setVisibility(View.GONE);
            resultRecycler.setVisibility(View.VISIBLE);
            // Page 1 replaces the rows, and later pages are appended to them.
            if (page == 1) {
                resultData.clear();
                resultData.addAll(data.list);
            } else {
                resultData.addAll(data.list);
            }
        }

        // The header is hidden only on page 1; a later page without heroes leaves the header from
        // the first page in place.
        if (data != null && data.hero_list != null && !data.hero_list.isEmpty()) {
            headerView.setVisibility(View.VISIBLE);
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(lastKeywordText)) {
                        CommonUtils.startFragmentActivity(HeroDetailGroupFragment.class.getName(), lastKeywordText);
                    }
                }
            });
            showHeroInfo(data);
        } else if (page == 1) {
            headerView.setVisibility(View.GONE);
        }
        // The adapter is created on the first reply with the hero header and the load-more footer
        // attached; later replies only refresh the highlight word and data, scrolling back to the
        // top for a new search.
        if (resultAdapter == null) {
            resultAdapter = new MessageAdapter2(resultData, this);
            resultAdapter.addHeaderView(headerView);
            resultAdapter.addFooterView(loadMoreController.getView());
            resultAdapter.setSearchText(keyword);
            resultAdapter.setFilterType(4);
            resultRecycler.setAdapter(resultAdapter);
        } else {
            resultAdapter.setSearchText(keyword);
            resultAdapter.notifyDataSetChanged();
            if (page == 1) {
                resultRecycler.smoothScrollToPosition(0);
            }
        }

        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Fills the header from the first hero: name, role, half image, four ability bars and prices.
     */
    private void showHeroInfo(SearchMode data) {
        if (data != null && data.hero_list != null && !data.hero_list.isEmpty()) {
            HalfHeroBean hero = data.hero_list.get(0);
            if (!TextUtils.isEmpty(hero.name)) {
                heroNameText.setText(hero.name);
            }
            if (hero.type != null && hero.type.size() > 0) {
                settingType(hero.type.get(0));
            }
            if (!TextUtils.isEmpty(hero.half_img)) {
                Glide.with(MyApplication.getMyContext()).load(hero.half_img).dontAnimate().placeholder(0).error(0).into(heroIcon);
            }

            // All four bars share one try block, so one non-numeric level stops the rest. With
            // survival "7" and attack "x", only survivalBar is set; skillBar and difficultyBar
            // keep their earlier values.
            try {
                if (hero.levels != null) {
                    if (!TextUtils.isEmpty(hero.levels.survival)) {
                        survivalBar.setProgress(Integer.valueOf(hero.levels.survival));
                    }
                    if (!TextUtils.isEmpty(hero.levels.attack)) {
                        attackBar.setProgress(Integer.valueOf(hero.levels.attack));
                    }
                    if (!TextUtils.isEmpty(hero.levels.skill)) {
                        skillBar.setProgress(Integer.valueOf(hero.levels.skill));
                    }
                    if (!TextUtils.isEmpty(hero.levels.difficulty)) {
                        difficultyBar.setProgress(Integer.valueOf(hero.levels.difficulty));
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            showPriceInfo(hero);
        }
    }

    /**
     * Maps role codes "1" to "6" to a role label; any other code, or an empty one, leaves the
     * previous label on screen.
     */
    public void settingType(String t) {
        try {
            if (TextUtils.isEmpty(t)) {
                return;
            }
            if (heroTypeText == null) {
                return;
            }
            switch (t.trim()) {
                case "1":
                    heroTypeText.setText("/ 战士 /");
                    break;
                case "2":
                    heroTypeText.setText("/ 法师 /");
                    break;
                case "3":
                    heroTypeText.setText("/ 坦克 /");
                    break;
                case "4":
                    heroTypeText.setText("/ 刺客 /");
                    break;
                case "5":
                    heroTypeText.setText("/ 射手 /");
                    break;
                case "6":
                    heroTypeText.setText("/ 辅助 /");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each price view is hidden when its value is empty or "0" and shown with the value otherwise.
     */
    private void showPriceInfo(HalfHeroBean hero) {
        if (hero != null) {
            if (TextUtils.isEmpty(hero.gold_price) || TextUtils.equals("0", hero.gold_price)) {
                goldText.setVisibility(View.GONE);
            } else {
                goldText.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(hero.gold_price)) {
                    goldText.setText(hero.gold_price);
                }
            }

            if (TextUtils.isEmpty(hero.ticket_price) || TextUtils.equals("0", hero.ticket_price)) {
                diamondText.setVisibility(View.GONE);
            } else {
                diamondText.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(hero.ticket_price)) {
                    diamondText.setText(hero.ticket_price);
                }
            }

            // isShow is true only when diamond_price is empty or "0".
            boolean isShow = false;
            if (TextUtils.isEmpty(hero.diamond_price) || TextUtils.equals("0", hero.diamond_price)) {
                isShow = true;
                ticketText.setVisibility(View.GONE);
            } else {
                ticketText.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(hero.diamond_price)) {
                    ticketText.setText(hero.diamond_price);
                }
            }


            // In that case, with a non-empty text_price, the other two price views are hidden and
            // goldText shows text_price with its compound drawables removed.
            if (isShow && !TextUtils.isEmpty(hero.text_price)) {
                diamondText.setVisibility(View.GONE);
                ticketText.setVisibility(View.GONE);
                goldText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                goldText.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(hero.text_price)) {
                    goldText.setText(hero.text_price);
                }
            }
        }
    }

    /**
     * HIDE_NOT_ALWAYS lets the system keep a keyboard the user opened explicitly; a null token or
     * missing manager is ignored.
     */
    @Override
    protected void hideKeyboard(IBinder token) {
        try {
            if (token != null && inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Keeps the cursor at the end and requests suggestions on every change, including those made
     * by setText in the clear and popup-row handlers.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (searchInput != null) {
            searchInput.setSelection(s.length());
        }
        fetchLenovoSuggestions();
    }

    /**
     * Requests suggestion words for the trimmed, encoded input; with empty input or no network
     * nothing is sent, and errors are only logged.
     */
    private void fetchLenovoSuggestions() {
        if (searchInput != null && CommonUtils.hasActiveNetwork()) {
            Logger2.log("进来执行联想了 =  ");
            String key_words = searchInput.getText().toString().trim();
            Logger2.log("进来执行联想了 2 key_words =  " + key_words);
            if (!TextUtils.isEmpty(key_words)) {
                try {
                    key_words = URLEncoder.encode(key_words, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Logger2.log("encode后 = " + key_words);
                String searchUrl = String.format(ApiUrls.lenovoWordsUrl, key_words);
                searchUrl = UrlUtil.appendCommonParams(searchUrl);
                RequestTask task = new RequestTask(true, searchUrl);
                task.setListener(new RequestListener() {
                    @Override
                    public void onReuestSuccess(int code, String json) {
                        Logger2.log("json = " + json);
                        SearchLenovoMode mode = new Gson().fromJson(json, SearchLenovoMode.class);
                        Message message = Message.obtain();
                        message.what = LENOVO_LIST;
                        message.obj = mode;
                        messageHandler.sendMessage(message);
                    }

                    @Override
                    public void onReuestError(int code, String errorMsg) {
                        Logger2.log("errorMsg = " + errorMsg);
                    }
                });
                task.setTaskManager(taskManager);
                task.process();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Popup list adapter shared by history entries and suggestion words; the showHistory flag only
     * chooses the row icon.
     */
    class SearchHistoryAdapter extends BaseAdapter {

        /**
         * The same list object as popupData, so edits made by the activity show up after
         * notifyDataSetChanged.
         */
        private List<String> data;
        private boolean showHistory;

        public SearchHistoryAdapter(List<String> data) {
            this.data = data;
        }

        public void setData(List<String> data) {
            this.data = data;
        }


        public void setShowHistory(boolean showHistory) {
            this.showHistory = showHistory;
        }

        /**
         * Shows at most five rows: with eight entries getCount returns 5, with three it returns 3.
         */
        @Override
        public int getCount() {
            return data.size() <= 5 ? data.size() : 5;
        }

        /**
         * Returns the position, not the string; callers read the word from popupData instead.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        /**
         * A null observer is ignored rather than passed to the base class.
         */
        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            if (observer != null) {
                super.unregisterDataSetObserver(observer);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the row view when given one; SearchPopHolder.getHolder returns the holder for
         * that row view.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = UiUtils.inflate(R.layout.seach_popup_item);
            }
            SearchPopHolder holder = SearchPopHolder.getHolder(convertView);
            String result = data.get(position);
            if (result != null) {
                if (showHistory) {
                    holder.iconView.setImageResource(R.drawable.search_history);
                } else {
                    holder.iconView.setImageResource(R.drawable.pop_seach_icon);
                }

                if (!TextUtils.isEmpty(result)) {
                    holder.nameView.setText(result);
                }
            }
            return convertView;
        }
    }

    /**
     * Before any search, a touch inside contentView, measured in screen coordinates, closes the
     * screen; the event is still dispatched normally afterwards.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!searchStarted) {
            float rawX = ev.getRawX();
            float rawY = ev.getRawY();
            RectF rectF = calcViewScreenLocation(contentView);
            if (rectF != null) {
                if (rectF.contains(rawX, rawY)) {
                    finish();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Gives the view's bounds in screen coordinates, or null for a null view. A 1080x1600 view at
     * (0, 200) gives RectF(0, 200, 1080, 1800).
     */
    public RectF calcViewScreenLocation(View view) {
        if (view != null) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            return new RectF(location[0], location[1], location[0] + view.getWidth(),
                    location[1] + view.getHeight());
        }
        return null;
    }
}
