/*
 * Lists apps under two tabs: apps waiting for approval, and allowed apps split into a third-party
 * list and a system list. A tab click calls loadApps, which fetches the lists from
 * AppControlManager and passes each one to showList. showList restyles the tabs, switches which
 * container is visible, and either creates an adapter on first use or feeds the new data into the
 * existing one. onResume always reloads the waiting tab, so returning to the screen resets it to
 * that tab. The screen closes when it stops or when its configuration changes to landscape.
 */
package com.briteto.p4bu.setting.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import appcontrol.AppControlManager;

import com.briteto.p4bu.R;
import com.briteto.p4bu.ii.lib.utils.LogUtils;
import com.briteto.p4bu.setting.bean.AppManagerBean;

import adapter.AppManagerAdapter;

import java.util.ArrayList;

public class MyAppManagerActivity extends Activity {

    private Context context;
    /**
     * These hold the lists most recently passed to showList for each group.
     */
    private ArrayList<AppManagerBean> thirdApps;
    private ArrayList<AppManagerBean> systemApps;
    private ArrayList<AppManagerBean> waitingApps;
    private ListView thirdAppList;
    private ListView systemAppList;
    private ListView waitAppList;
    private AppManagerAdapter thirdAdapter;
    private AppManagerAdapter waitAdapter;
    private AppManagerAdapter systemAdapter;
    private TextView waitApprovalTab;
    private TextView allowUseTab;
    private ImageView backIcon;
    private RelativeLayout backLayout;
    private RelativeLayout allowLayout;
    private RelativeLayout systemLayout;
    private RelativeLayout waitLayout;
    private RelativeLayout thirdLayout;

    /**
     * true loads only the waiting list. false loads the third-party list and then the system list,
     * and each goes to its own adapter through the isSystemApp flag.
     */
    private void loadApps(boolean isNotAllowedTab) {
        LogUtils.v("P4buMyAppManager", "initData waitFlag=" + isNotAllowedTab);
        ArrayList<AppManagerBean> list;
        if (isNotAllowedTab) {
            list = AppControlManager.getInstance()
                    .getWaitApprovalApps();
            showList(list, false, false);
            waitingApps = list;
        } else {
            list = AppControlManager.getInstance()
                    .getThirdPartyApps();
            showList(list, false, true);
            thirdApps = list;
            // The second showList call repeats the same tab styling, and isSystemApp set to true
            // sends this list to systemAdapter instead of thirdAdapter.
            list = AppControlManager.getInstance()
                    .getSystemApps();
            showList(list, true, true);
            systemApps = list;
        }
    }

    private void initViews() {
        backIcon = findViewById(R.id.iv_back);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        backLayout = findViewById(R.id.rl_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        allowLayout = findViewById(R.id.rl_allow);
        waitLayout = findViewById(R.id.rl_wait);
        thirdLayout = findViewById(R.id.rl_third);

        allowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        systemLayout = findViewById(R.id.rl_system);
        systemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the system header toggles its list between visible and GONE. The list's
                // starting state comes from the layout.
                if (systemAppList.getVisibility() == View.GONE) {
                    systemAppList.setVisibility(View.VISIBLE);
                } else {
                    systemAppList.setVisibility(View.GONE);
                }
            }
        });

        waitApprovalTab = findViewById(R.id.tv_wait_approval);
        allowUseTab = findViewById(R.id.tv_allow_use);

        waitApprovalTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadApps(true);
            }
        });
        allowUseTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadApps(false);
            }
        });
        waitAppList = findViewById(R.id.lv_wait_app_list);

        thirdAppList = findViewById(R.id.lv_thrid_app_list);
        systemAppList = findViewById(R.id.lv_system_app_list);
    }

    /**
     * isAllowUseTab chooses which tab is styled and shown, and isSystemApp only matters inside the
     * allowed tab, where it picks the system or third-party list.
     */
    private void showList(ArrayList<AppManagerBean> apps, boolean isSystemApp, boolean isAllowUseTab) {
        LogUtils.v("P4buMyAppManager", "setView isSystem=" + isSystemApp+",list="+apps);
        try {
            if (isAllowUseTab) {
                allowLayout.setVisibility(View.VISIBLE);
                waitLayout.setVisibility(View.GONE);

                // The active tab is bold at 22sp in the highlight color, and the inactive tab is
                // normal at 18sp in grey. The same pair of settings is mirrored in the other
                // branch.
                allowUseTab.setTypeface(Typeface.DEFAULT_BOLD);
                allowUseTab.setTextSize(22f);
                waitApprovalTab.setTypeface(Typeface.DEFAULT);
                waitApprovalTab.setTextSize(18f);
                allowUseTab.setTextColor(Color.parseColor("#ff02A2F7"));
                waitApprovalTab.setTextColor(Color.parseColor("#ff333333"));
                if (isSystemApp) {
                    // The first call creates the adapter and attaches it. Later calls swap the
                    // data and call notifyDataSetChanged, so the ListView keeps the same adapter.
                    if (systemAdapter == null) {
                        systemAdapter = new AppManagerAdapter(context, apps);
                        systemAppList.setAdapter(systemAdapter);
                    } else {
                        systemAdapter.setData(apps);
                        systemAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (thirdAdapter == null) {
                        thirdAdapter = new AppManagerAdapter(context, apps);
                        thirdAppList.setAdapter(thirdAdapter);
                    } else {
                        thirdAdapter.setData(apps);
                        thirdAdapter.notifyDataSetChanged();
                    }
                }

            } else {
                waitApprovalTab.setTypeface(Typeface.DEFAULT_BOLD);
                waitApprovalTab.setTextSize(22f);
                allowUseTab.setTypeface(Typeface.DEFAULT);
                allowUseTab.setTextSize(18f);
                waitApprovalTab.setTextColor(Color.parseColor("#ff02A2F7"));
                allowUseTab.setTextColor(Color.parseColor("#ff333333"));
                allowLayout.setVisibility(View.GONE);
                waitLayout.setVisibility(View.VISIBLE);
                // Same create-once and then update pattern as the allowed-tab adapters.
                if (waitAdapter == null) {
                    waitAdapter = new AppManagerAdapter(context, apps);
                    waitAppList.setAdapter(waitAdapter);
                } else {
                    waitAdapter.setData(apps);
                    waitAdapter.notifyDataSetChanged();
                }

                waitAppList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(
                            AdapterView<?> parent, View view, int position, long id) {
                    }
                });
            }
        } catch (Exception e) {
            // Any exception while updating views is only printed, so a failure can leave the tabs
            // partly restyled instead of crashing the screen.
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_manager);

        context = getApplicationContext();

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // C1S 平板强制横屏
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            if (Build.MODEL.equals("C1S")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
        // Reloading on every resume refreshes the waiting list after the user returns, for example
        // after an app's status changes elsewhere.
        loadApps(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // 屏幕切换为横屏，就直接关掉页面
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop means the screen is rebuilt from scratch, starting on the waiting tab,
        // the next time it is opened.
        finish();
    }
}
