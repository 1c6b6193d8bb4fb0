/*
 * Shows one row of recent games and hides itself when there are none. Construction inflates the
 * layout, sets up the grid and the more button, loads the list once and registers for the local
 * "cmgamesdk_notifychange" broadcast. Each broadcast reloads the list half a second later. The
 * list is cut or padded to spanCount cells and handed to the inner adapter, whose holders bind the
 * icon and name and start the game on tap. The more button reports the click and opens
 * RecentPlayActivity.
 */
package com.cmcm.cmgame.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import sdk.game.core.GameDataManager;
import sdk.game.core.image.GameImageLoader;
import sdk.game.core.page.GamePageReport;
import sdk.game.core.report.CmGameClickReport;
import sdk.game.core.util.CmGameScreenUtils;
import sdk.game.core.util.GameLauncher;
import sdk.game.core.util.GridSpacingItemDecoration;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.activity.RecentPlayActivity;
import com.cmcm.cmgame.gamedata.bean.GameInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近游戏列表.
 */
public class CmGameRecentPlayView extends RelativeLayout {

    /** 列表每行展示游戏数量. */
    public int spanCount = 5;

    /**
     * Grid of spanCount columns, configured in initViews before the first load.
     */
    public RecyclerView recyclerView;

    public View moreButton;

    /**
     * Created in initViews; loadRecentGames writes into it, so initViews must run first.
     */
    public GameAdapter adapter;

    /**
     * Context passed to the constructor, used for inflating cells, broadcast registration and
     * starting activities.
     */
    public Context hostContext;

    public CmGameRecentPlayView(Context context) {
        this(context, null);
    }

    public CmGameRecentPlayView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CmGameRecentPlayView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Every constructor reaches this one, so init runs exactly once per instance.
        init(context);
    }

    /** 初始化布局. */
    public void init(Context context) {
        hostContext = context;
        // Attaching to this view makes the inflated children its own, which lets findViewById in
        // initViews find them.
        LayoutInflater.from(context).inflate(R.layout.cmgame_sdk_item_last_play, this, true);
        initViews();
        // Must come after initViews because it fills the adapter created there.
        loadRecentGames();
        // onAttachedToWindow unregisters this receiver before registering it again, so it is
        // held only once.
        LocalBroadcastManager.getInstance(hostContext).registerReceiver(refreshReceiver, new IntentFilter("cmgamesdk_notifychange"));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        LocalBroadcastManager.getInstance(hostContext).unregisterReceiver(refreshReceiver);
        LocalBroadcastManager.getInstance(hostContext).registerReceiver(refreshReceiver, new IntentFilter("cmgamesdk_notifychange"));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in onAttachedToWindow, so a detached view gets no refresh
        // broadcasts until it is attached again.
        LocalBroadcastManager.getInstance(hostContext).unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    private void initViews() {

        recyclerView = findViewById(R.id.cmgame_sdk_recent_play_recyclerView);
        moreButton = findViewById(R.id.cmgame_sdk_recent_play_more_btn);
        moreButton.setOnClickListener(v -> {

            CmGameClickReport clickReport = new CmGameClickReport();
            // Reports the click with action 13 before opening the history screen.
            clickReport.reportAction(13);

            Intent intent = new Intent(hostContext, RecentPlayActivity.class);
            // Needed when hostContext is not an Activity, since starting an activity from any
            // other context requires a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            hostContext.startActivity(intent);
        });

        adapter = new GameAdapter();
        // spanCount is read here once, so changing it later does not change the column count,
        // though loadRecentGames pads to its current value.
        GridLayoutManager manager = new GridLayoutManager(getContext(), spanCount);
        // 7 dp converted to pixels, used as the gap between grid cells.
        int margin = (int) CmGameScreenUtils.dpToPx(hostContext, 7f);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(margin, spanCount));
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    /** 接收列表刷新广播. */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Posting on this view runs the reload on the UI thread, where the adapter may be
            // changed, 500 ms after the broadcast.
            postDelayed(() -> loadRecentGames(), 500L);
        }
    };

    /** 获取最近游戏数据，并设置到列表中. */
    private void loadRecentGames() {
        List<GameInfo> recentGames = GameDataManager.getRecentPlayGames();
        // 没有最近玩游戏，隐藏整个View
        if (recentGames == null || recentGames.size() == 0) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        ArrayList<GameInfo> showGames = new ArrayList<>();
        // With spanCount 5, seven recent games keep the first five; three games get two empty
        // GameInfo placeholders, so the row holds exactly spanCount cells.
        if (recentGames != null && recentGames.size() > 0) {
            if (recentGames.size() > spanCount) {
                showGames.addAll(recentGames.subList(0, spanCount));
            } else {
                showGames.addAll(recentGames);
                for (int i = recentGames.size(); i < spanCount; i++) {
                    showGames.add(new GameInfo());
                }
            }

            // Reports the page with the id of the first game in the unpadded list.
            GamePageReport.report("favorite_page", recentGames.get(0).getGameId());
        } else {
            for (int j = 0; j < spanCount; j++) {
                showGames.add(new GameInfo());
            }
        }
        // Replaces the adapter's whole contents with the trimmed or padded list.
        adapter.replaceGames(showGames);
    }

    /**
     * 最近游戏列表适配器.
     */
    public class GameAdapter extends RecyclerView.Adapter {

        /**
         * Cleared and refilled by replaceGames, which copies the entries, so the caller's list is
         * not kept.
         */
        public ArrayList<GameInfo> games = new ArrayList<>();

        public void replaceGames(ArrayList<GameInfo> gameInfos) {
            games.clear();
            games.addAll(gameInfos);
            // Redraws every cell, since the whole list may have changed.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return games.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only creates GameViewHolder instances.
            bindHolder((GameViewHolder)holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        @NonNull
        public GameViewHolder inflateHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated without a parent, so the root's XML layout params are not applied; the cast
            // requires that layout's root to be a LinearLayout.
            LinearLayout layout = (LinearLayout) LayoutInflater.from(hostContext)
                    .inflate(R.layout.cmgame_sdk_last_play_game, null);
            return new GameViewHolder(layout);
        }

        public void bindHolder(@NonNull GameViewHolder holder, final int position) {
            final GameInfo game = games.get(position);
            // The default image alternates by position: even cells use one drawable, odd cells the
            // other.
            GameImageLoader.load(holder.iconView.getContext(), game.getIconUrlSquare(), holder.iconView, position % 2 == 0 ?
                    R.drawable.cmgame_sdk_game_default : R.drawable.cmgame_sdk_game_default_2);
            // Placeholders have no name, so the text is cleared for them.
            if (!TextUtils.isEmpty(game.getName())) {
                holder.nameView.setText(game.getName());
            } else {
                holder.nameView.setText("");
            }

            holder.rootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //游戏点击上报
                    CmGameClickReport clickReport = new CmGameClickReport();
                    // The click report carries the game name and the play-history string as its
                    // source label.
                    clickReport.reportGameClick(game.getName(), v.getContext().getString(R.string.cmgame_sdk_play_history));
                    GameLauncher.startGame(game, null);
                }
            });
        }
    }

    /**
     * Caches the root, icon and name views of one cell so binding does not look them up again.
     */
    public class GameViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView iconView;
        public TextView nameView;

        public GameViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            iconView = itemView.findViewById(R.id.game_icon_img);
            nameView = itemView.findViewById(R.id.game_name_tv);
        }
    }

}
