/*
 * Fills the first hero detail page from a HeroInfo read from the fragment's Bundle: skills,
 * recommended summoner skills, equipment builds, inscription sets, play tips and three rows of
 * related heroes. initData keeps the Bundle and its "hero_info" Parcelable, initView resolves
 * heroInfo through loadHeroInfo, and bindViews then runs each bind method in turn. Many views are
 * found by building an R.id field name from a prefix plus an index, so the layout ids must follow
 * those numbered names. Equipment and related-hero views get generated ids that key equipClickMap
 * and heroClickMap, and onClick checks those maps before falling back to fixed skill ids.
 */
package com.zendalia.wzry.ui.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.zendalia.wzry.mode.HeroDetailBean;
import com.zendalia.wzry.mode.HeroDetailBean.EquipChoiceBean;
import com.zendalia.wzry.mode.HeroDetailBean.EquipsListBean;
import com.zendalia.wzry.mode.HeroDetailBean.HeroItem;
import com.zendalia.wzry.mode.HeroDetailBean.MingWenItem;
import com.zendalia.wzry.mode.HeroDetailBean.RecInscriptionsBean;
import com.zendalia.wzry.mode.HeroDetailBean.RecommendSummonerSkillBean;
import com.zendalia.wzry.mode.HeroDetailBean.SkillListBean;
import com.zendalia.wzry.ui.view.equip_dialog.EquipDialogManager;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.UiUtils;
import com.tencent.tmgp.sgame.gl.wx.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Acts as its own click listener for every clickable view it binds, so all taps on this page route
 * through onClick.
 */
public class HeroDetailFragmentOne extends BaseFragment implements View.OnClickListener
{
    /**
     * Maps a generated view id to the equipment shown in that icon; bindEquips fills it and
     * onClick reads it to choose which equipment the dialog shows.
     */
    private SparseArray<HeroDetailBean.EquipsListBean> equipClickMap = new SparseArray<>();
    private HeroDetailBean.HeroInfo heroInfo;
    /**
     * The Bundle given to initData, kept as a second source for heroInfo when the Bundle passed to
     * initView lacks it.
     */
    private Bundle savedInstanceState;
    /**
     * Maps a generated view id to the related hero shown in that slot; bindRelationItems fills it
     * and onClick reads it to open that hero.
     */
    private SparseArray<HeroDetailBean.HeroItem> heroClickMap = new SparseArray<>();
    /**
     * Created on the first equipment tap and reused afterwards; isLoadLazily asks it to dismiss.
     */
    private EquipDialogManager equipDialog;


    @Override
    protected int getLayoutId()
    {
        return R.layout.hero_deta_one;
    }

    /**
     * Shared text area for the selected skill's description. bindViews finds it before bindSkills
     * writes the first skill's text into it, and selectSkill rewrites it.
     */
    private  TextView skillDescView ;

    private int skillBindCount = 1; //绑定次数

    /**
     * If binding throws, the exception is printed and bindViews is tried once more; a second
     * failure finishes the hosting activity through AppManager. rootView is assigned only when
     * heroInfo was found, and selectSkill later looks up skill rows through it.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState)
    {
        try
        {
            loadHeroInfo(savedInstanceState);
            if (heroInfo != null)
            {
                rootView = view;
                bindViews(view);
            }

        } catch (Exception e)
        {
            e.printStackTrace();
            try
            {
                bindViews(view);
            } catch (Exception e1)
            {
                e1.printStackTrace();
                AppManager.getInstance().finishActivity(getActivity());
            }
        }
    }

    /**
     * Order matters: skillDescView must be found before bindSkills writes the first description
     * into it. Each bind method reads heroInfo fields directly, so heroInfo has to be resolved
     * before this runs.
     */
    private void bindViews(View view)
    {
        //技能描述
        skillDescView= (TextView) findView(R.id.tv_hero_datail_skil_des);

        bindSkills(view);
        bindEquips(view);//装备

        bindInscriptions(view);//铭文搭配
        bindSkillTips(view);//技巧
        bindRelation(view);//关系
    }

    /**
     * Keeps a heroInfo already set by initData. Otherwise it reads "hero_info" from the Bundle
     * given here, then from the Bundle kept by initData, and leaves heroInfo null when neither
     * holds it.
     */
    private void loadHeroInfo(Bundle savedInstanceState)
    {
        if (heroInfo == null)
        {
            if (savedInstanceState != null)
            {
                heroInfo = savedInstanceState.getParcelable("hero_info");
            }
            if ((this.savedInstanceState != null && heroInfo == null))
            {
                heroInfo = this.savedInstanceState.getParcelable("hero_info");
            }
        }
    }




    /**
     * 英雄关系界面
     */
    private void bindRelation(View view)
    {
        View hero_detail_hero_relation = findView(R.id.hero_detail_hero_relation);

        //标题
        TextView viewById =  hero_detail_hero_relation.findViewById(R.id.tv_hero_detail_title_);
        viewById.setText("英雄关系");

        // Binds three relation rows with the ids hero_deail_hero_relation_item0 to item2; the row
        // index selects partner, restrained or restraining heroes in bindRelationItems.
        for (int i = 0; i < 3; i++) {
            bindRelationItems(findView(CommonUtils.getStaticIntField("hero_deail_hero_relation_item" + i, R.id.class)), i);
        }
    }

    /**
     * Each branch returns early when its list is null or empty, which leaves that row's title and
     * slots as the layout has them. Slot i uses the views whose ids end in i, so the layout needs
     * a slot for every list entry or findViewById returns null. A null entry leaves its slot
     * untouched.
     */
    private void bindRelationItems(View relationView, int index)
    {
        if (index == 0)
        {
            //英雄关系, 搭档
            if (heroInfo.partner_hero == null || heroInfo.partner_hero.isEmpty())
            {
                return;
            }

            TextView viewById = relationView.findViewById(R.id.tv_hero_detail_hero_relation_tiele);
            viewById.setText("搭档英雄");

            for (int i = 0; i < heroInfo.partner_hero.size(); i++)
            {
                HeroDetailBean.HeroItem heroItem = heroInfo.partner_hero.get(i);

                if (heroItem == null)
                {
                    continue;
                }
                ImageView iv_icon = relationView.findViewById(CommonUtils.getStaticIntField("iv_hero_detail_hero_relation_icon" + i, R.id.class));

                TextView tv_name = relationView.findViewById(CommonUtils.getStaticIntField("tv_hero_detail_hero_relation_name" + i, R.id.class));

                View ll = relationView.findViewById(CommonUtils.getStaticIntField("ll_hero_detail_hero_relation_icon" + i, R.id.class));
                ll.setVisibility(View.VISIBLE);

                // Generated click id. For partners (index 0), i=0 gives 671352+2*2=671356 and i=1
                // gives 671352+2*103=671558. After setId, the slot answers to this id rather than
                // its layout id.
                int id = 671352 + (index + 2) * (i + 2 + i * 100);
                ll.setId(id);
                // onClick looks this id up to open the tapped hero.
                heroClickMap.put(id, heroItem);

                Logger2.log("clickId = " + id);

                //设置点击
                ll.setOnClickListener(this);

                ImageLoader.loadImage(MyApplication.getMyContext(), heroItem.icon, iv_icon);
                // The name is written only when present; otherwise the layout's text stays.
                if (!TextUtils.isEmpty(heroItem.name))
                {
                    tv_name.setText(heroItem.name);
                }

            }
        } else if (index == 1)
        {
            //克制
            if (heroInfo.restrained_hero == null || heroInfo.restrained_hero.isEmpty())
            {
                return;
            }

            TextView viewById = relationView.findViewById(R.id.tv_hero_detail_hero_relation_tiele);
            viewById.setText("压制英雄");

            for (int i = 0; i < heroInfo.restrained_hero.size(); i++)
            {
                HeroDetailBean.HeroItem heroItem = heroInfo.restrained_hero.get(i);
                if (heroItem == null)
                {
                    continue;
                }

                ImageView iv_icon = relationView.findViewById(CommonUtils.getStaticIntField("iv_hero_detail_hero_relation_icon" + i, R.id.class));

                TextView tv_name = relationView.findViewById(CommonUtils.getStaticIntField("tv_hero_detail_hero_relation_name" + i, R.id.class));
                View ll = relationView.findViewById(CommonUtils.getStaticIntField("ll_hero_detail_hero_relation_icon" + i, R.id.class));
                // Same id formula as the partner branch; index 1 gives a factor of 3, so i=0
                // yields 671352+3*2=671358.
                int id = 671352 + (index + 2) * (i + 2 + i * 100);
                ll.setId(id);
                ll.setVisibility(View.VISIBLE);
                Logger2.log("clickId = " + id);
                heroClickMap.put(id, heroItem);

                ll.setOnClickListener(this);

                ImageLoader.loadImage(MyApplication.getMyContext(), heroItem.icon, iv_icon);
                if (!TextUtils.isEmpty(heroItem.name))
                {
                    tv_name.setText(heroItem.name);
                }

            }
        } else
        {
            //被克制
            if (heroInfo.be_restrained_hero == null || heroInfo.be_restrained_hero.isEmpty())
            {
                return;
            }

            TextView viewById = relationView.findViewById(R.id.tv_hero_detail_hero_relation_tiele);
            viewById.setText("被压制英雄");

            for (int i = 0; i < heroInfo.be_restrained_hero.size(); i++)
            {
                HeroDetailBean.HeroItem heroItem = heroInfo.be_restrained_hero.get(i);

                if (heroItem == null)
                {
                    continue;
                }

                ImageView iv_icon = relationView.findViewById(CommonUtils.getStaticIntField("iv_hero_detail_hero_relation_icon" + i, R.id.class));

                TextView tv_name = relationView.findViewById(CommonUtils.getStaticIntField("tv_hero_detail_hero_relation_name" + i, R.id.class));

                View ll = relationView.findViewById(CommonUtils.getStaticIntField("ll_hero_detail_hero_relation_icon" + i, R.id.class));
                ll.setVisibility(View.VISIBLE);

                // Index 2 gives a factor of 4, so i=0 yields 671352+4*2=671360.
                int id = 671352 + (index + 2) * (i + 2 + i * 100);
                ll.setId(id);
                Logger2.log("clickId = " + id);
                heroClickMap.put(id, heroItem);

                ll.setOnClickListener(this);

                ImageLoader.loadImage(MyApplication.getMyContext(), heroItem.icon, iv_icon);
                if (!TextUtils.isEmpty(heroItem.name))
                {
                    tv_name.setText(heroItem.name);
                }
            }
        }
    }

    /**
     * The first tips card keeps its layout title and shows hero_tips. The second card is retitled
     * and shows melee_tips. An empty text leaves the layout default in place.
     */
    private void bindSkillTips(View view)
    {


        View hero_detail_hero_skill_title = findView(R.id.hero_detail_hero_skill_title);
        TextView title = (TextView) hero_detail_hero_skill_title.findViewById(R.id.tv_hero_detail_title_);
        title.setText("英雄技巧");


        View skill_item0 = findView(R.id.hero_detail_hero_skill_item0);
        TextView tvArena = (TextView) skill_item0.findViewById(R.id.tv_hero_detail_hero_skill_item_des);

        if (!TextUtils.isEmpty(heroInfo.hero_tips))
        {
            tvArena.setText(heroInfo.hero_tips);
        }


        View skill_item1 = findView(R.id.hero_detail_hero_skill_item1);
        TextView tvWar = (TextView) skill_item1.findViewById(R.id.tv_hero_detail_hero_skill_item_des);
        TextView tvWarTitle = (TextView) skill_item1.findViewById(R.id.tv_hero_detail_hero_skill_item_title);

        tvWarTitle.setText("团战思想");
        if (!TextUtils.isEmpty(heroInfo.melee_tips))
        {
            tvWar.setText(heroInfo.melee_tips);
        }


    }

    /**
     * Shows up to two recommended inscription sets. The top padding on the second block is set
     * before the empty check, so it applies even when no sets exist. The second set is bound only
     * when the list holds at least two entries.
     */
    private void bindInscriptions(View view)
    {
        //铭文标题
        View hero_detail_inscription_title = findView(R.id.hero_detail_inscription_title);
        TextView title = (TextView) hero_detail_inscription_title.findViewById(R.id.tv_hero_detail_title_);
        title.setText("铭文搭配");


        View hero_detail_ming_rec0 = findView(R.id.hero_detail_ming_rec0);
        View hero_detail_ming_rec1 = findView(R.id.hero_detail_ming_rec1);

        hero_detail_ming_rec1.setPadding(0, UiUtils.dpToPx(10) , 0, 0);

        if (heroInfo.rec_inscriptions == null || heroInfo.rec_inscriptions.isEmpty())
        {
            return;
        }

        RecInscriptionsBean recInscriptionsBean0 = heroInfo.rec_inscriptions.get(0);
        bindMingWen(hero_detail_ming_rec0, recInscriptionsBean0, 1);

        if (heroInfo.rec_inscriptions.size() >= 2)
        {
            RecInscriptionsBean recInscriptionsBean1 = heroInfo.rec_inscriptions.get(1);
            bindMingWen(hero_detail_ming_rec1, recInscriptionsBean1, 2);
        }

    }


    /**
     * 获取铭文
     *
     * @param view              铭文布局
     * @param recInscriptions   recInscriptions
     * @param index             第几组铭文
     */
    private void bindMingWen(View view, RecInscriptionsBean recInscriptions, int index)
    {
        // The set needs at least three inscriptions. With fewer, the whole block stays unbound,
        // and entries past the third are ignored.
        if (heroInfo.rec_inscriptions == null || heroInfo.rec_inscriptions.isEmpty() || recInscriptions == null
                || recInscriptions.list == null || recInscriptions.list.size() < 3)
        {
            return;
        }

        for (int i = 0; i < 3; i++)
        {
            MingWenItem mingWenItem = recInscriptions.list.get(i);
            // Slots are hero_mingwen0 to hero_mingwen2 inside the given block, so both blocks
            // reuse the same child ids.
            View hero_mingwen_ll = view.findViewById(CommonUtils.getStaticIntField("hero_mingwen" + i, R.id.class));


            ImageView iv_hero_detail_item_mingwen_ = (ImageView) hero_mingwen_ll.findViewById(R.id.iv_hero_detail_item_mingwen);

            TextView tv_hero_detail_item_mingwen_name_ = (TextView) hero_mingwen_ll.findViewById(R.id.tv_hero_detail_item_mingwen_name);
            TextView tv_hero_detail_item_mingwen_attr_ = (TextView) hero_mingwen_ll.findViewById(R.id.tv_hero_detail_item_mingwen_attr);

            // Cleared first because the split branch appends; without this, a rebind would add to
            // the old text.
            tv_hero_detail_item_mingwen_attr_.setText("");

            // Falls back to inscription_default_icon when the icon cannot be loaded.
            ImageLoader.loadImageWithError(MyApplication.getMyContext(), mingWenItem.icon, iv_hero_detail_item_mingwen_, R.drawable.inscription_default_icon);

            if (!TextUtils.isEmpty(mingWenItem.level) && !TextUtils.isEmpty(mingWenItem.name))
            {
                // Example: level "5" and name "X" show as "5级:X". The name is skipped unless both
                // values are set.
                tv_hero_detail_item_mingwen_name_.setText(mingWenItem.level + "级:" + mingWenItem.name);
            }

            //判断, 如果有 | 就分割成列表
            if (!TextUtils.isEmpty(mingWenItem.attrs))
            {
                if (mingWenItem.attrs.contains("|"))
                {
                    // split takes a regex, so the pipe is escaped. For "a|b", the text shows a, a
                    // newline, b and a trailing newline, because each part is appended with "\n".
                    String[] strItem = mingWenItem.attrs.split("\\|");

                    Logger2.log("strItem = " + strItem.length);
                    if (strItem.length > 0)
                    {
                        for (String aStrItem : strItem)
                        {
                            tv_hero_detail_item_mingwen_attr_.append(aStrItem + "\n");
                        }
                    }
                } else if (!TextUtils.isEmpty(mingWenItem.attrs))
                {
                    tv_hero_detail_item_mingwen_attr_.setText(mingWenItem.attrs);
                }
            }
        }
    }

    /**
     * 推荐出装
     *
     * @param view 推荐出装
     */
    private void bindEquips(View view)
    {
        // Inflates one block for each build in equip_choice and appends it to ll_equip_layout.
        // Calling this again would add a second copy of every block.
        LinearLayout ll_equip_layout = (LinearLayout) findView(R.id.ll_equip_layout);

        if (heroInfo.equip_choice == null || heroInfo.equip_choice.isEmpty())
        {
            return;
        }

        for (int i = 0; i < heroInfo.equip_choice.size(); i++)
        {
            EquipChoiceBean equipChoiceBean = heroInfo.equip_choice.get(i);
            if (equipChoiceBean == null)
            {
                continue;
            }


            View hero_detail_equip_layout = UiUtils.inflate(R.layout.hero_detail_equip_layout);
            TextView tv_hero_detail_equip_title = (TextView) hero_detail_equip_layout.findViewById(R.id.tv_hero_detail_equip_title);
            if (!TextUtils.isEmpty(equipChoiceBean.title))
            {
                tv_hero_detail_equip_title.setText(equipChoiceBean.title);
            }
            TextView tv_hero_detail_equip_des = (TextView) hero_detail_equip_layout.findViewById(R.id.tv_hero_detail_equip_des);
            if (!TextUtils.isEmpty(equipChoiceBean.description))
            {
                tv_hero_detail_equip_des.setText(equipChoiceBean.description);
            }

            // Hides the description line when it is empty, so a build without text takes no space.
            if (TextUtils.isEmpty(equipChoiceBean.description))
            {
                tv_hero_detail_equip_des.setVisibility(View.GONE);
            }

            if (equipChoiceBean.list != null && !equipChoiceBean.list.isEmpty())
            {
                for (int j = 0; j < equipChoiceBean.list.size(); j++)
                {
                    EquipsListBean equipsListBean = equipChoiceBean.list.get(j);
                    if (equipsListBean == null)
                    {
                        continue;
                    }
                    Logger2.log("imageView j = " + j);

                    // Equip j goes into iv_chuzhuang_j in the inflated block, so the layout needs
                    // a slot for every equip in the build.
                    ImageView iv_chuzhuang = hero_detail_equip_layout.findViewById(CommonUtils.getStaticIntField("iv_chuzhuang_" + j, R.id.class));
                    Logger2.log("imageView = " + iv_chuzhuang);
                    // Examples: build i=0, equip j=0 gives 671352+1*1=671353; i=0, j=1 gives
                    // 671352+1*12=671364; i=1, j=0 gives 671352+2*1=671354.
                    int id = 671352 + (i + 1) * (j + 1 + j * 10);
                    iv_chuzhuang.setId(id);
                    Logger2.log("imageView id = " + id);
                    // onClick looks this id up to show the equipment dialog for this item.
                    equipClickMap.put(id, equipsListBean);
                    ImageLoader.loadImage(MyApplication.getMyContext(), equipsListBean.icon, iv_chuzhuang);

                    //设置点击监听
                    iv_chuzhuang.setOnClickListener(this);

                }
            }
            ll_equip_layout.addView(hero_detail_equip_layout);
        }

    }

    // 技能相关开始

    private View rootView;

    /**
     * Skill i is drawn in the view week_free_skill(i+1), so there are at most five slots and
     * skill_list must not be null. The first skill starts selected: its description goes to
     * skillDescView, its name takes c_505050 and its triangle shows. The other skills get the 0.0f
     * grayscale filter. The method then fills the skill tips and the recommended summoner skill
     * icons.
     */
    private void bindSkills(View view)
    {
        skillBindCount++;

        for (int i = 0; i < heroInfo.skill_list.size(); i++)
        {
            SkillListBean skillListBean = heroInfo.skill_list.get(i);
            if (skillListBean == null)
            {
                continue;
            }

            View rl = view.findViewById(CommonUtils.getStaticIntField("week_free_skill" + (i + 1), R.id.class));
            //技能icon
            ImageView iv_skill_icon = (ImageView) rl.findViewById(R.id.iv_skill_icon);
            ImageLoader.loadImage(MyApplication.getMyContext(), skillListBean.icon, iv_skill_icon);
            //技能名字
            TextView tv_free_skill_name = (TextView) rl.findViewById(R.id.tv_free_skill_name);
            if (!TextUtils.isEmpty(skillListBean.name))
            {
                tv_free_skill_name.setText(skillListBean.name);
            }

            TextView tv_skill_effect = (TextView) rl.findViewById(R.id.tv_skill_effect);
            if (!TextUtils.isEmpty(skillListBean.intro))
            {
                tv_skill_effect.setText(skillListBean.intro);
            }
            //设置点击技能
            rl.setOnClickListener(this);

            ImageView iv_skill_sanjiao = (ImageView) rl.findViewById(R.id.iv_skill_sanjiao);

            if (i == 0)
            {
                if (! TextUtils.isEmpty(skillListBean.description)){
                    skillDescView.setText(Html.fromHtml(skillListBean.description));
                }
                tv_free_skill_name.setTextColor(CommonUtils.getColor(R.color.c_505050));
                iv_skill_sanjiao.setVisibility(View.VISIBLE);
            } else
            {
                iv_skill_icon.setColorFilter(CommonUtils.createGrayscaleFilter(0.0f));
            }

        }

        //显示4个技能 或者五个技能
        if(heroInfo.skill_list.size() < 5){
          view.findViewById(CommonUtils.getStaticIntField("week_free_skill5", R.id.class)).setVisibility(View.GONE);
        }

        //技能使用技巧点
        View hero_detail_skill_title = findView(R.id.hero_detail_skill_title);
        TextView title = (TextView) hero_detail_skill_title.findViewById(R.id.tv_hero_detail_title_);
        title.setText("技能介绍");


        TextView tv_skill_use_jiqiao = (TextView) findView(R.id.tv_skill_use_jiqiao);
        if (!TextUtils.isEmpty(heroInfo.skill_tips))
        {
            tv_skill_use_jiqiao.setText(heroInfo.skill_tips);
        }

        //推荐的技能选择
        if (heroInfo.recommend_summoner_skill == null || heroInfo.recommend_summoner_skill.isEmpty())
        {
            return;
        }

        for (int i = 0; i < heroInfo.recommend_summoner_skill.size(); i++)
        {
            RecommendSummonerSkillBean recommendSummonerSkillBean = heroInfo.recommend_summoner_skill.get(i);
            if (recommendSummonerSkillBean == null)
            {
                continue;
            }
            // Icon slots are iv_hero_detail_skill_select0, select1 and so on; only filled slots
            // are made visible.
            ImageView iv_hero_detail_skill_select = (ImageView) findView(CommonUtils.getStaticIntField("iv_hero_detail_skill_select" + i, R.id.class));
            iv_hero_detail_skill_select.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(MyApplication.getMyContext(), recommendSummonerSkillBean.icon, iv_hero_detail_skill_select);
        }

        TextView tv_skill_select = (TextView) findView(R.id.tv_skill_select);
        if (!TextUtils.isEmpty(heroInfo.recommend_summoner_skill_tips))
        {
            tv_skill_select.setText(heroInfo.recommend_summoner_skill_tips);
        }

    }





    // 技能相关结束


    @Override
    protected BasePresenter createPresenter()
    {
        return null;
    }

    /**
     * Stores the Bundle and reads heroInfo from it. A heroInfo set here takes priority in
     * loadHeroInfo.
     */
    @Override
    public void initData(Bundle bundle)
    {
        if (bundle != null)
        {
            savedInstanceState = bundle;
            heroInfo = bundle.getParcelable("hero_info");
        }
    }

    /**
     * Dispatch order is: generated equipment ids first, then generated hero ids, then the fixed
     * layout ids for the summoner skill slots and the five skill rows. An unmatched id does
     * nothing.
     */
    @Override
    public void onClick(View view)
    {
        Logger2.log("点击的id = " + view.getId());
        if (equipClickMap.get(view.getId()) != null)
        {
            showEquipDialog(equipClickMap.get(view.getId()));
        } else if (heroClickMap.get(view.getId()) != null)
        {
            openHeroDetail(heroClickMap.get(view.getId()));
        } else
        {
            switch (view.getId())
            {
                case R.id.iv_hero_detail_skill_select0:

                    updateSkillSelect(0);
                    break;
                case R.id.iv_hero_detail_skill_select1:

                    updateSkillSelect(1);
                    break;
                case R.id.week_free_skill1:
                    selectSkill(0);
                    break;
                case R.id.week_free_skill2:
                    selectSkill(1);
                    break;
                case R.id.week_free_skill3:
                    selectSkill(2);
                    break;
                case R.id.week_free_skill4:
                    selectSkill(3);
                    break;
                case R.id.week_free_skill5:
                    selectSkill(4);
                    break;
            }

        }
    }

    /**
     * Passes HeroDetailGroupFragment's class name and the tapped hero's hero_id to
     * CommonUtils.startFragmentActivity. A null item does nothing.
     */
    private void openHeroDetail(HeroItem heroItem)
    {
        if (heroItem != null)
        {
            String name = HeroDetailGroupFragment.class.getName();
            CommonUtils.startFragmentActivity(name, heroItem.hero_id);
        }
    }

    /**
     * The dialog manager is created once and reused, and it is given the equipment's equip_id and
     * the current activity.
     */
    private void showEquipDialog(EquipsListBean equipsListBean)
    {
        Logger2.log("进来了准备显示装备");
        if (equipDialog == null)
        {
            equipDialog = new EquipDialogManager();
        }

        equipDialog.show(equipsListBean.equip_id, getActivity());
    }

    /**
     * 更新技能选择
     *
     * @param index 选择的技能
     */
    private void updateSkillSelect(int index)
    {
        // Reloads every recommended icon, then gives the chosen index the 1.0f filter and all
        // others the 0.0f filter. This assumes recommend_summoner_skill is not null.
        for (int i = 0; i < heroInfo.recommend_summoner_skill.size(); i++)
        {
            RecommendSummonerSkillBean recommendSummonerSkillBean = heroInfo.recommend_summoner_skill.get(i);
            if (recommendSummonerSkillBean == null)
            {
                continue;
            }

            ImageView iv_hero_detail_skill_select = (ImageView) findView(CommonUtils.getStaticIntField("iv_hero_detail_skill_select" + i, R.id.class));
            ImageLoader.loadImage(MyApplication.getMyContext(), recommendSummonerSkillBean.icon, iv_hero_detail_skill_select);

            if (index == i)
            {
                iv_hero_detail_skill_select.setColorFilter(CommonUtils.createGrayscaleFilter(1.0f));
            } else
            {
                iv_hero_detail_skill_select.setColorFilter(CommonUtils.createGrayscaleFilter(0.0f));
            }

        }
    }

    /**
     * Returns without change when there are no skills. Each row is fetched from rootView by
     * week_free_skill(i+1). The chosen row takes c_505050, the 1.0f filter and a visible triangle.
     * The others take c_a0a0a0, the 0.0f filter and INVISIBLE, which keeps their layout space.
     */
    private void selectSkill(int index)
    {
        if (heroInfo == null || heroInfo.skill_list == null || heroInfo.skill_list.size() <= 0)
        {
            return;
        }
        for (int i = 0; i < heroInfo.skill_list.size(); i++)
        {
            RelativeLayout rl = (RelativeLayout) rootView.findViewById(CommonUtils.getStaticIntField("week_free_skill" + (i + 1), R.id.class));
            TextView skillName = (TextView) rl.findViewById(R.id.tv_free_skill_name);
            ImageView iv_skill_icon = (ImageView) rl.findViewById(R.id.iv_skill_icon);
            ImageView iv_skill_sanjiao = (ImageView) rl.findViewById(R.id.iv_skill_sanjiao);
            if (index == i)
            {
                skillName.setTextColor(CommonUtils.getColor(R.color.c_505050));
                iv_skill_icon.setColorFilter(CommonUtils.createGrayscaleFilter(1.0f));

                //技能说明
                SkillListBean skillListBean = heroInfo.skill_list.get(index);
                iv_skill_sanjiao.setVisibility(View.VISIBLE);

                // Keeps the previous description when the chosen skill has none.
                if (skillListBean != null && !TextUtils.isEmpty(skillListBean.description)){
                    skillDescView.setText(Html.fromHtml(skillListBean.description));
                }

            } else
            {
                skillName.setTextColor(CommonUtils.getColor(R.color.c_a0a0a0));
                iv_skill_icon.setColorFilter(CommonUtils.createGrayscaleFilter(0.0f));
                iv_skill_sanjiao.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Writes heroInfo under the same "hero_info" key that initData and loadHeroInfo read, so a
     * recreated fragment can rebuild from it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        if (outState != null)
        {
            outState.putParcelable("hero_info", heroInfo);
        }
    }

    /**
     * Returns true only when an equipment dialog has been created and its dismiss call, made here,
     * returns true.
     */
    @Override
    public boolean isLoadLazily()
    {
        if (equipDialog != null && equipDialog.dismiss(getActivity()))
        {
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name; the two strings must match
        // for MobclickAgent to pair the start and end.
        MobclickAgent.onPageStart("英雄详情");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("英雄详情");
    }
}
