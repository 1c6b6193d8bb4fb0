/*
 * Builds the same emoji pager as EmoJiFragment, but as a BaseView. createView reads the emoji type
 * from getBundle, builds grid pages for that type, and links the CircleIndicator to the pager.
 * setInputHost must be called before createView, since the EditText is fetched only there.
 */
package com.zendalia.wzry.emotion;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.zendalia.wzry.framework.view.BaseView;
import com.tencent.tmgp.sgame.gl.wx.R;

public class EmojiPanel extends BaseView {


    private int emoJiType ;

    private EmojiPanelListener inputHost;

    private EditText inputEditText;



    public EmojiPanel(Activity activity) {
        super(activity);
    }

    @Override
    public View createView() {

        if (inputHost != null) {
            inputEditText = inputHost.getEt_input_container();
        }

        // A missing EmoJiType key yields type 0.
        emoJiType = getBundle().getInt("EmoJiType");


        ViewPager pager = (ViewPager) findView(R.id.viewPager);
        CircleIndicator indicator = (CircleIndicator) findView(R.id.circleIndicator);

        EmoJiPageBuilder pageBuilder = new EmoJiPageBuilder(emoJiType, getActivity(), inputEditText);
        pager.setAdapter(new EmoJiPagerAdapter(pageBuilder.buildPages()));
        // Called after setAdapter so the indicator finds an adapter and builds its dots.
        indicator.setViewPager(pager);

        return getRootView();
    }

    @Override
    public void bindData(Context context, Object data) {

    }

    @Override
    public int getLayoutId() {
        // This layout supplies the viewPager and circleIndicator ids that createView looks up.
        return R.layout.fragment_emoji;
    }

    public void setInputHost(EmojiPanelListener host) {
        this.inputHost = host;
    }
}
