package com.zendalia.wzry.button3.chatreal;

import android.text.TextUtils;

import com.zendalia.wzry.button3.model.ChatBean;
import com.zendalia.wzry.button3.model.ChatGsonBean;
import com.zendalia.wzry.button3.model.ChatListBean;
import com.zendalia.wzry.content.request.JsonRequest;
import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.utils.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 加载一个标签的帖子列表：第一页按标签取，下一页取上一页返回的next地址。
 * 置顶的帖子成为置顶信息行，其余成为帖子行；作者、首帖内容和图片从included里按类型和id找。
 * 所有页的数据放在同一个列表里（刷新时清空），列表页的adapter一直绑定它。
 */
public class ChatDataLoader {

    public static final String DISCUSSIONS_URL = "http://forum.example/api/discussions?tag=%s";

    /**
     * A single list is reused for every page. The adapter keeps this same reference, so callers
     * must not swap it out.
     */
    private final ArrayList<BaseMode> items = new ArrayList<>();

    public void load(String nextUrl, final boolean isRefresh, String slug, final ChatListCallback callback) {
        // Example: with an empty nextUrl and slug "hero" the request goes to DISCUSSIONS_URL with
        // tag=hero; later pages use links.next as given.
        String url = TextUtils.isEmpty(nextUrl) ? String.format(DISCUSSIONS_URL, slug) : nextUrl;
        HashMap<String, String> headers = new HashMap<>();
        headers.put("authorization", "Token " + SpUtils.getString("login_token", ""));
        new JsonRequest<ChatGsonBean>(url)
                .headers(headers)
                .responseType(ChatGsonBean.class)
                .enqueue(new JsonRequest.ResponseCallback<ChatGsonBean>() {
                    @Override
                    public void onSuccess(ChatGsonBean model) {
                        // Cleared only on a successful refresh, so a failed refresh keeps the old
                        // rows.
                        if (isRefresh) {
                            items.clear();
                        }
                        ChatBean chatBean = new ChatBean();
                        // A response without data adds nothing but still reports success.
                        if (model.data != null) {
                            for (ChatGsonBean.DataList discussion : model.data) {
                                items.add(toItem(discussion, model.included));
                            }
                        }
                        chatBean.mChatBeans = items;
                        // hasNext is true only for a non-empty links.next; otherwise nextUrl is
                        // "".
                        chatBean.hasNext = model.links != null && !TextUtils.isEmpty(model.links.next);
                        chatBean.nextUrl = chatBean.hasNext ? model.links.next : "";
                        callback.onSuccess(chatBean, isRefresh);
                    }

                    @Override
                    public void onFailure(String error) {
                        callback.onFailure(error, isRefresh);
                    }
                });
    }

    public static BaseMode toItem(ChatGsonBean.DataList discussion, List<ChatGsonBean.Included> included) {
        ChatGsonBean.DataList.Attributes a = discussion.attributes;
        // Sticky discussions become information rows that carry only the title and detail URL.
        if (a.isSticky) {
            ChatListBean.ChatListInformation information = new ChatListBean.ChatListInformation();
            information.showText = a.title;
            information.detailUrl = a.h5_detail_url;
            information.isSticky = true;
            return information;
        }
        ChatListBean.ChatListPost post = new ChatListBean.ChatListPost();
        post.id = discussion.id;
        post.title = a.title;
        post.topic = a.topic;
        post.time = a.startTime;
        post.readCount = a.readCount;
        post.commentCount = a.commentsCount;
        post.isPosted = a.isPosted;
        post.isLiked = a.isLiked;
        post.canHide = a.canHide;
        post.canDelete = a.canDelete;
        post.detailUrl = a.h5_detail_url;
        post.userId = String.valueOf(a.startUserId);
        ChatGsonBean.DataList.Relationships r = discussion.relationships;
        // Each relationship is optional. A missing one, or one not found in included, leaves those
        // post fields at their defaults.
        if (r != null && r.startUser != null && r.startUser.data != null) {
            ChatGsonBean.Included user = find(included, r.startUser.data.type, r.startUser.data.id);
            if (user != null) {
                post.name = user.attributes.username;
                post.icon = user.attributes.avatarUrl;
                post.region = user.attributes.region;
            }
        }
        if (r != null && r.startPost != null && r.startPost.data != null) {
            ChatGsonBean.Included first = find(included, r.startPost.data.type, r.startPost.data.id);
            if (first != null) {
                post.startPostId = first.id;
                post.content = first.attributes.description;
                post.images = first.attributes.images;
                post.praiseCount = first.attributes.likeCount;
            }
        }
        // Only the first tag is shown.
        if (r != null && r.tags != null && r.tags.data != null && !r.tags.data.isEmpty()) {
            ChatGsonBean.Included tag = find(included, r.tags.data.get(0).type, r.tags.data.get(0).id);
            if (tag != null) {
                post.tag = tag.attributes.name;
            }
        }
        return post;
    }

    /**
     * Matches on both type and id. Returns null for a null list or no match; TextUtils.equals
     * counts two nulls as equal.
     */
    private static ChatGsonBean.Included find(List<ChatGsonBean.Included> included, String type, String id) {
        if (included != null) {
            for (ChatGsonBean.Included item : included) {
                if (TextUtils.equals(item.type, type) && TextUtils.equals(item.id, id)) {
                    return item;
                }
            }
        }
        return null;
    }
}
