package com.zendalia.wzry.ui.fragment.left_comment;

/**
 * 论坛评论的点赞：点了一条评论的赞之后交给列表页改这条的点赞状态和数目
 */
public class ThumbsUpHelper {

    /**
     * The position passed in already has the adapter's header rows taken off.
     */
    public interface OnThumbsUpListener {
        /** currentIsLiked是点之前的状态（"1"已赞），oldThumsupCount是点之前的赞数 */
        void onThumbChanged(int position, String currentIsLiked, int oldThumsupCount);
    }
}
