package com.zendalia.wzry.button3.chatreal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zendalia.wzry.button3.model.ChatTagsBean;

import java.util.ArrayList;

/**
 * 论坛首页的标签页：每个标签一页ChatListFragment，标题为标签名
 */
public class ChatPagerAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<ChatTagsBean.Data> tags;

    public ChatPagerAdapter(FragmentManager fm, ArrayList<ChatTagsBean.Data> tags) {
        super(fm);
        this.tags = tags;
    }

    @Override
    public Fragment getItem(int position) {
        // Pages that leave the screen are destroyed and rebuilt through getItem. Each page
        // therefore gets its tag through the bundle, under the ChatListFragment class name.
        ChatListFragment fragment = new ChatListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ChatListFragment.class.getName(), tags.get(position));
        fragment.initData(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The tab title is the tag's name.
        return tags.get(position).attributes.name;
    }
}
