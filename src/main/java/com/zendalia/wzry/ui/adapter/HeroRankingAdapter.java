/*
 * ListView adapter for a hero ranking list. It inflates rows on demand and caches their child
 * views in a HeroRankingViewHolder kept as the row's tag. Each row shows the icon, the name, its
 * first type code as a label, the win and appearance rates with a percent sign, and a click that
 * opens the hero detail screen for that hero_id. The first three positions get rank badge
 * drawables, their own text colours and one of three dedicated progress bars; all later positions
 * show the 1-based rank and a fourth bar. parseWinRate turns the win-rate string into the bar's
 * progress.
 */
package com.zendalia.wzry.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.mode.HeroRankingBean;
import com.zendalia.wzry.ui.fragment.HeroDetailGroupFragment;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ImageLoader;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.ArrayList;

public class HeroRankingAdapter extends BaseAdapter {

	/**
	 * The backing data; getCount reads its size, so it must be non-null.
	 */
	private ArrayList<HeroRankingBean.RankingList> rankingList;

	public HeroRankingAdapter(ArrayList<HeroRankingBean.RankingList> rankingList) {
		this.rankingList = rankingList;
	}

	@Override
	public int getCount() {
		return rankingList.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return null and 0; rows are bound straight from rankingList by
		// position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A recycled convertView supplied by the ListView is reused as it is; a new one is
		// inflated without a parent.
		if (convertView == null) {
			convertView = View.inflate(MyApplication.getMyContext(), R.layout.hero_ranking_item, null);

		}
		final HeroRankingBean.RankingList rankingItem = rankingList.get(position);
		// from reuses the holder already tagged on a recycled view, so the findViewById lookups
		// run once per row view.
		final HeroRankingViewHolder holder = HeroRankingViewHolder.from(convertView);

		ImageLoader.loadImage(MyApplication.getMyContext(), rankingItem.icon, holder.headIcon);
		if (!TextUtils.isEmpty(rankingItem.name)) {
			holder.nameText.setText(rankingItem.name);
		}

		// Only the first type code is shown; a code outside "1" to "6" leaves the type text
		// unchanged.
		if (rankingItem.type != null && !rankingItem.type.isEmpty()) {
			String typeStr = rankingItem.type.get(0);
			if (!TextUtils.isEmpty(typeStr)) {
				switch (typeStr) {
					case "1":
						holder.typeText.setText("战士");
						break;
					case "2":
						holder.typeText.setText("法师");

						break;

					case "3":
						holder.typeText.setText("坦克");

						break;

					case "4":
						holder.typeText.setText("刺客");

						break;

					case "5":
						holder.typeText.setText("射手");

						break;

					case "6":
						holder.typeText.setText("辅助");

						break;

					default:

						break;
				}

			}

		}
		if (!TextUtils.isEmpty(rankingItem.winrate)) {
			holder.winRateText.setText(rankingItem.winrate + "%");
		}
		if (!TextUtils.isEmpty(rankingItem.appearance_rate)) {
			holder.stageRateText.setText(rankingItem.appearance_rate + "%");
		}

		// Positions 0–2 clear the rank text and use badge backgrounds. Later positions show
		// position + 1, so position 3 shows "4". Every branch sets the visibility of all four
		// bars, so a recycled row never shows the bar from its earlier rank.
		if (position == 0) {
			holder.rankNoText.setText("");
			holder.rankNoText.setBackgroundResource(R.drawable.hero_ranking_no1);
			holder.winRateText.setTextColor(CommonUtils.getColor(R.color.c_be811e));
			holder.stageRateText.setTextColor(CommonUtils.getColor(R.color.c_be811e));
			// winrate may be whole or decimal such as "52.3"; an empty or unparsable value shows
			// as 0.
			holder.winRateBar1.setProgress(parseWinRate(rankingItem.winrate));
			holder.winRateBar1.setVisibility(View.VISIBLE);
			holder.winRateBar2.setVisibility(View.GONE);
			holder.winRateBar3.setVisibility(View.GONE);
			holder.winRateBar4.setVisibility(View.GONE);

		} else if (position == 1) {
			holder.rankNoText.setText("");
			holder.rankNoText.setBackgroundResource(R.drawable.hero_ranking_no2);
			holder.winRateText.setTextColor(CommonUtils.getColor(R.color.c_687676));
			holder.stageRateText.setTextColor(CommonUtils.getColor(R.color.c_687676));

			holder.winRateBar1.setVisibility(View.GONE);
			holder.winRateBar2.setProgress(parseWinRate(rankingItem.winrate));
			holder.winRateBar2.setVisibility(View.VISIBLE);
			holder.winRateBar3.setVisibility(View.GONE);
			holder.winRateBar4.setVisibility(View.GONE);

		} else if (position == 2) {
			holder.rankNoText.setText("");
			holder.rankNoText.setBackgroundResource(R.drawable.hero_ranking_no3);
			holder.winRateText.setTextColor(CommonUtils.getColor(R.color.c_a76764));
			holder.stageRateText.setTextColor(CommonUtils.getColor(R.color.c_a76764));

			holder.winRateBar1.setVisibility(View.GONE);
			holder.winRateBar2.setVisibility(View.GONE);
			holder.winRateBar3.setProgress(parseWinRate(rankingItem.winrate));
			holder.winRateBar3.setVisibility(View.VISIBLE);
			holder.winRateBar4.setVisibility(View.GONE);

		} else {
			holder.rankNoText.setText((position + 1) + "");
			holder.rankNoText.setBackgroundResource(android.R.color.transparent);

			holder.winRateText.setTextColor(CommonUtils.getColor(R.color.c_a0a0a0));
			holder.stageRateText.setTextColor(CommonUtils.getColor(R.color.c_a0a0a0));

			holder.winRateBar1.setVisibility(View.GONE);
			holder.winRateBar2.setVisibility(View.GONE);
			holder.winRateBar3.setVisibility(View.GONE);
			holder.winRateBar4.setProgress(parseWinRate(rankingItem.winrate));
			holder.winRateBar4.setVisibility(View.VISIBLE);

		}

		// A new listener is set on each bind, so the click captures this row's rankingItem rather
		// than the one the recycled view showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.startFragmentActivity(HeroDetailGroupFragment.class.getName(), rankingItem.hero_id);
			}
		});
		return convertView;
	}

	/**
	 * Parses the rate as a double after trimming and truncates toward zero: "52.7" gives 52 and "
	 * 48 " gives 48. Null, empty or non-numeric text gives 0.
	 */
	public static int parseWinRate(String winrate) {
		if (TextUtils.isEmpty(winrate)) {
			return 0;
		}
		try {
			return (int) Double.parseDouble(winrate.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Holds a row's child views, looked up once; getView reads its private fields directly as the
	 * enclosing class.
	 */
	static class HeroRankingViewHolder {
		private TextView rankNoText;
		private final ImageView headIcon;
		private TextView nameText;
		private TextView typeText;
		private TextView winRateText;
		private ProgressBar winRateBar1;
		private ProgressBar winRateBar2;
		private ProgressBar winRateBar3;
		private ProgressBar winRateBar4;
		private TextView stageRateText;

		public HeroRankingViewHolder(View convertView) {
			rankNoText = (TextView) convertView.findViewById(R.id.tv_hero_ranking_no);
			headIcon = (ImageView) convertView.findViewById(R.id.iv_ranking_hero_head_icon);
			nameText = (TextView) convertView.findViewById(R.id.tv_ranking_hero_name);
			typeText = (TextView) convertView.findViewById(R.id.tv_ranking_hero_type);
			winRateText = (TextView) convertView.findViewById(R.id.tv_ranking_win_rate);
			winRateBar1 = (ProgressBar) convertView.findViewById(R.id.ranking_win_rate_color1);
			winRateBar2 = (ProgressBar) convertView.findViewById(R.id.ranking_win_rate_color2);
			winRateBar3 = (ProgressBar) convertView.findViewById(R.id.ranking_win_rate_color3);
			winRateBar4 = (ProgressBar) convertView.findViewById(R.id.ranking_win_rate_color4);
			stageRateText = (TextView) convertView.findViewById(R.id.tv_ranking_stage_rate);
		}

		/**
		 * Returns the holder tagged on the view, creating and tagging one on first use. The view's
		 * plain tag must hold nothing else, or the cast throws ClassCastException.
		 */
		public static HeroRankingViewHolder from(View view) {
			HeroRankingViewHolder holder = (HeroRankingViewHolder) view.getTag();
			if (holder == null) {
				holder = new HeroRankingViewHolder(view);
				view.setTag(holder);
			}
			return holder;
		}

	}
}
