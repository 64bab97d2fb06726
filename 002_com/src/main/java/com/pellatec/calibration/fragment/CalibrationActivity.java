/*
 * Hosts three calibration pages in a ViewPager with a matching row of three tabs. Selecting a
 * page, by swipe or by tab, records it as currentTab, sends sensor frequency 5 for the first two
 * pages and 1 for the third, and highlights its tab. Pose events are forwarded only to the
 * fragment at currentTab.
 */
package com.pellatec.calibration.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import app.gnss.command.GnssManager;
import app.event.PoseEvent;

import com.pellatec.base.GeoEventBaseFragmentActivity;
import com.pellatec.ufopad.R;

import java.util.ArrayList;
import java.util.List;

public class CalibrationActivity extends GeoEventBaseFragmentActivity {

    /**
     * A list index is both the pager position and the tab index, so fragments, tabs and listener
     * indices must be added in the same order.
     */
    ArrayList<BaseCalibrationFragment> fragments = new ArrayList<>();
    private CalibrationPagerAdapter adapter = null;
    private ViewPager pager;
    public List<TextView> tabViews;
    private int currentTab = 0;

    protected void initViews()
    {
        pager = (ViewPager) findViewById(R.id.viewPager_Calibration);
        /** 工具栏 */
        TextView tabfirst = (TextView) findViewById(R.id.tab_first);
        TextView tabSecond = (TextView)findViewById(R.id.tab_second);
        TextView tabThird = (TextView)findViewById(R.id.tab_third);
        tabViews = new ArrayList<>();
        tabViews.add(tabfirst);
        tabViews.add(tabSecond);
        tabViews.add(tabThird);
        tabfirst.setOnClickListener(new TabClickListener(0));
        tabSecond.setOnClickListener(new TabClickListener(1));
        tabThird.setOnClickListener(new TabClickListener(2));

        //添加各校准页面
        fragments.add(new BubbleFragment());
        fragments.add(new MagneticStepFragment());
        fragments.add(new MagneticCalibrationFragment());

        if(adapter == null){
            adapter = new CalibrationPagerAdapter(getSupportFragmentManager(),fragments);
        }

        pager.setAdapter(adapter);
        pager.setCurrentItem(0);
        PageChangeListener pageChangeListener = new PageChangeListener();
        pager.setOnPageChangeListener(pageChangeListener);
        //viewpager开始加载页面
        currentTab = 0;
        // The listener is attached after setCurrentItem(0), so it is called directly here to send
        // page 0's frequency command and highlight the first tab.
        pageChangeListener.onPageSelected(0);
        // 设置adapter后设置显示临近几个页面
        pager.setOffscreenPageLimit(3);

    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        //The function is called when the content of the page is scrolled
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        //The function is called when the current page is changed
        @Override
        public void onPageSelected(int position) {
            currentTab = position;

            // Example: position 2 sends frequency 1, while positions 0 and 1 send 5.
            if(currentTab == 1 || currentTab == 0){
                GnssManager.getInstance().sendCommand("SET,SENSOR.FREQUENCY,5\r\n");
            }else{
                GnssManager.getInstance().sendCommand("SET,SENSOR.FREQUENCY,1\r\n");
            }

            // Every tab is reset to the unselected colours first, so only the selected tab ends up
            // highlighted.
            for(TextView tab: tabViews){
                tab.setBackgroundColor(getResources().getColor(R.color.black_overlay));
                tab.setTextColor(Color.WHITE);
            }
            tabViews.get(position).setBackgroundColor(Color.LTGRAY);
            tabViews.get(position).setTextColor(Color.BLACK);
        }

        //The function is called when the scroll state changes
        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
    /**
     * 导航栏点击时间
     */
    public class TabClickListener implements View.OnClickListener
    {
        private int tabIndex = 0;

        public TabClickListener(int i)
        {
            tabIndex = i;
        }

        @Override
        public void onClick(View v)
        {
            // When the page actually changes, setCurrentItem triggers onPageSelected, which sends
            // the command and repaints the tabs. Setting currentTab here also covers a click on
            // the tab already shown.
            pager.setCurrentItem(tabIndex);
            currentTab = tabIndex;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calibration);

        // Frequency 1 is sent first; initViews then selects page 0, which raises it to 5.
        GnssManager.getInstance().sendCommand("SET,SENSOR.FREQUENCY,1\r\n");
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaves the sensor at frequency 1 once the screen closes.
        GnssManager.getInstance().sendCommand("SET,SENSOR.FREQUENCY,1\r\n");
    }
    @SuppressWarnings("UnusedDeclaration")
    public void onEventMainThread(PoseEvent poseEvent) {
        if (poseEvent == null) {return;}

        // Only the position equal to currentTab receives the reading. getItem returns the list
        // instance, the same object the adapter keeps in the pager.
        for(int position = 0; position < adapter.getCount(); position ++){
            if(position == currentTab){
                BaseCalibrationFragment fragment = adapter.getItem(position);
                fragment.onPoseData(poseEvent.getPose());
            }
        }
    }
}
