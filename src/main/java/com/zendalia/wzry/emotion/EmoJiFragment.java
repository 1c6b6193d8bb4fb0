/*
 * Fragment that shows the emoji pager: it inflates a layout holding a ViewPager and a
 * CircleIndicator, builds grid pages for the emoji type given in its arguments, and links the
 * indicator to the pager. setInputHost must be called before onActivityCreated, since only then is
 * the host's EditText fetched; without it taps on emoji change nothing.
 */
package com.zendalia.wzry.emotion;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tencent.tmgp.sgame.gl.wx.R;

public class EmoJiFragment extends Fragment {

    private CircleIndicator pageIndicator;
    // 表情类型
    private int emoJiType = 0;

    private EmojiPanelListener inputHost;

    private EditText inputEditText;

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = View.inflate(getActivity(), R.layout.fragment_emoji, null);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        if (inputHost != null) {
            // Fetched once here, so a host set later is not picked up.
            inputEditText = inputHost.getEt_input_container();
        }
        setupPager();
    }

    public void setInputHost(EmojiPanelListener host) {
        this.inputHost = host;

    }

    private void setupPager() {

        Bundle bundle = getArguments();

        // The type comes from the arguments bundle under key EmoJiType; a missing key yields 0.
        emoJiType = bundle.getInt("EmoJiType");


        ViewPager pager = (ViewPager) rootView.findViewById(R.id.viewPager);
        CircleIndicator indicator = (CircleIndicator) rootView.findViewById(R.id.circleIndicator);

        EmoJiPageBuilder pageBuilder = new EmoJiPageBuilder(emoJiType, getActivity(), inputEditText);
        pager.setAdapter(new EmoJiPagerAdapter(pageBuilder.buildPages()));
        // Must follow setAdapter, because setViewPager builds dots only when the pager already has
        // an adapter.
        indicator.setViewPager(pager);
    }

}
