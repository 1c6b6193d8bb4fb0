/*
 * Places a single column bean into a display list that already holds entries; an empty list is
 * left unchanged. Beans fill rows of up to three. A bean with a cover stands alone as a long image
 * once the last two entries are rows and the last of them holds three.
 */
package com.zendalia.wzry.ui.fragment.video_column.home;

import android.text.TextUtils;

import com.zendalia.wzry.mode.BaseMode;

import java.util.ArrayList;

public class VideoColumnArranger {
    
    // 把VideoColumnBean对象添加到归类（集合）
    public void addBean(ArrayList<BaseMode> list, VideoColumnBeans.VideoColumnBean bean) {
        if (list.size() != 0) {
            // For example, [tag, row of 3, row of 3] counts as full, so a bean with a cover is
            // appended as a long image; [tag, row of 3] does not, because the entry before the
            // last is a tag.
            if (lastGroupFull(list)) {
                if (!TextUtils.isEmpty(bean.cover)) {
                    bean.type_id = 500;
                    bean.type_name = "column_long_map";
                    list.add(bean);
                } else {
                    addToThreeMapGroup(list, bean);
                }
            } else {
                addToThreeMapGroup(list, bean);
            }
        }
    }

    private void addToThreeMapGroup(ArrayList<BaseMode> list, VideoColumnBeans.VideoColumnBean bean) {
        // A bean or tag at the end means no row is open, so a new one-item row is started.
        if (list.get(list.size() - 1) instanceof VideoColumnBeans.VideoColumnBean || list.get(list.size() - 1) instanceof VideoColumnBeans.VideoColumnTag) {
            VideoColumnBeans item = new VideoColumnBeans();
            item.mVideoColumnBeans.add(bean);
            item.type_id = 700;
            item.type_name = "column_three_map";
            list.add(item);
        } else {
            // Precondition: any entry at the end that is not a bean or a tag must be a row.
            VideoColumnBeans max = (VideoColumnBeans) list.get(list.size() - 1); // 取出最后一个VideoColumnBeans对象
            if (max.mVideoColumnBeans.size() < 3) { // 如果它的size小于3
                max.mVideoColumnBeans.add(bean); // 加到这个对象里,VideoColumnBeans是集合加bean
            } else {
                VideoColumnBeans item = new VideoColumnBeans(); // 否则，new个VideoColumnBeans()
                item.mVideoColumnBeans.add(bean);
                item.type_id = 700;
                item.type_name = "column_three_map";
                list.add(item);
            }
        }
    }

    // 最后一组是否满了
    private boolean lastGroupFull(ArrayList<BaseMode> list) {
        // Fewer than two entries never count as full; otherwise the last and second-last entries
        // must both be rows, and only the last one's size is checked.
        return list.size() < 2
                ? false
                : !(list.get(list.size() - 1) instanceof VideoColumnBeans.VideoColumnBean) && !(list.get(list.size() - 1) instanceof VideoColumnBeans.VideoColumnTag)
                && !(list.get(list.size() - 2) instanceof VideoColumnBeans.VideoColumnBean) && !(list.get(list.size() - 2) instanceof VideoColumnBeans.VideoColumnTag)
                && (((VideoColumnBeans) (list.get(list.size() - 1))).mVideoColumnBeans.size() == 3);
    }
}
