/*
 * Shows one day of the weekly time plan at a time: a horizontal list of days, the day's home and
 * school range texts, and two lists of hourly cells split into morning and afternoon. onCreate
 * binds the views, pulls the week from the TimePlanModel singleton and shows the first day when
 * there is one. Clicking a day reruns updateDataByWeekDay, which refills the shared amTimes and
 * pmTimes lists in place before the adapters are given them again. The hour lists scroll in one
 * row in landscape and form a six-column grid otherwise.
 */
package com.briteto.p4bu.timeplan;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briteto.p4bu.R;
import com.briteto.p4bu.ii.lib.utils.LogUtils;
import com.briteto.p4bu.timeplan.bean.AmPmTime;
import com.briteto.p4bu.timeplan.bean.TimePlanBean;
import com.briteto.p4bu.timeplan.model.TimePlanModel;

import adapter.TimeGridAdapter;
import adapter.WeekAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TimePlanActivity extends Activity {
	private final static String TAG = "P4buTimePlan";
	private RelativeLayout backLayout;
	private WeekAdapter weekAdapter;
	private TimeGridAdapter amAdapter;
	private TimeGridAdapter pmAdapter;
	private ArrayList<TimePlanBean> weekPlans;//一周七天的数据
	/**
	 * Both lists are created once and then cleared and refilled for each selected day, so the
	 * adapters built on them keep pointing at the same list objects.
	 */
	private ArrayList<AmPmTime> amTimes, pmTimes;
	private Context context;
	private RecyclerView weekRecycler, amRecycler, pmRecycler;
	private TextView homeTimeText, schoolTimeText;//在家和在校显示的文本


	/**
	 * Must run after initViews, because updateDataByWeekDay writes to the two text views; if the
	 * model returns null or an empty week, both hour lists stay empty and the texts keep whatever
	 * the layout gave them.
	 */
	private void loadTimePlanData() {
		weekPlans = TimePlanModel.getInstance().getTimePlanData();
		amTimes = new ArrayList<AmPmTime>();
		pmTimes = new ArrayList<AmPmTime>();
		if (weekPlans != null && weekPlans.size() > 0) {
			updateDataByWeekDay(0);
		}
	}



	private void initViews() {
		backLayout = findViewById(R.id.rl_back);
		backLayout.setOnClickListener(v -> {
			TimePlanActivity.this.finish();
		});
		weekRecycler = findViewById(R.id.rv_week);
		amRecycler = findViewById(R.id.rv_am_time);
		pmRecycler = findViewById(R.id.rv_pm_time);
		homeTimeText = findViewById(R.id.tv_home_time_txt);
		schoolTimeText = findViewById(R.id.tv_school_time_txt);
	}

	private void setupRecyclerViews() {
		Log.d(TAG, "setLayoutManager: ");

		// The adapters are built only once, over the very lists updateDataByWeekDay refills, so a
		// repeated call only swaps the layout managers.
		if(amAdapter == null) {
			amAdapter = new TimeGridAdapter(context, amTimes);
		}
		if(pmAdapter == null) {
			pmAdapter = new TimeGridAdapter(context, pmTimes);
		}
		/* 横屏时水平排列，竖屏时每行6列
						Configuration.ORIENTATION_LANDSCAPE(2)即为横屏*/
		if (Configuration.ORIENTATION_LANDSCAPE == this.getResources().getConfiguration().orientation) {
			amRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
			pmRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
		} else {
			// With six columns, the 12 morning cells of a model day fill two rows, and so do the
			// 12 afternoon cells.
			amRecycler.setLayoutManager(new GridLayoutManager(context, 6));
			pmRecycler.setLayoutManager(new GridLayoutManager(context, 6));
		}
		amRecycler.setAdapter(amAdapter);
		amAdapter.setData(amTimes);
		pmRecycler.setAdapter(pmAdapter);
		pmAdapter.setData(pmTimes);

	}

	private void initWeekList() {
		if(weekAdapter == null) {//显示一周
			weekAdapter = new WeekAdapter(context, weekPlans);
		}
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		weekRecycler.setLayoutManager(layoutManager);
		weekRecycler.setAdapter(weekAdapter);
		// On a click the day's data is rebuilt first, then the highlight moves, then both grids
		// are handed the refilled lists through setData.
		weekAdapter.setOnWeekClickListener(new WeekAdapter.OnWeekClickListener() {
			@Override
			public void onWeekSelected(int whichDay) {
				updateDataByWeekDay(whichDay);
				weekAdapter.setSelectedPosition(whichDay);
				amAdapter.setData(amTimes);
				pmAdapter.setData(pmTimes);
			}
		});
		setupRecyclerViews();

	}


	/**
	 * weekDay indexes weekPlans, 0 being the first day the model returned (labelled 一). Ranges are
	 * joined with four spaces, so ["0:00-7:00", "16:00-24:00"] becomes "0:00-7:00    16:00-24:00";
	 * a missing key gives an empty text.
	 */
	private void updateDataByWeekDay(int weekDay) {
		LogUtils.v(TAG,"updateDataByWeekDay weekDay="+weekDay);
		if(weekPlans == null || weekPlans.size() <= 0)
			return;
		TimePlanBean data = weekPlans.get(weekDay);//获取一天的时间规划

		// The model gives no map for a day whose points it could not read; that day shows no ranges.
		Map<String, ArrayList<String>> textMap = data.getTextMap() != null ? data.getTextMap() : new HashMap<>();

		ArrayList<String> homeTimeArr = textMap.getOrDefault("home", new ArrayList<>());//在家时间段

		ArrayList<String> schoolTimeArr = textMap.getOrDefault("school", new ArrayList<>());//在校时间段
		String homeText = "", schoolText = "";

		for (int i = 0; i < homeTimeArr.size(); i++) {
			String arrTime = homeTimeArr.get(i);
			if (i == 0) {
				homeText += arrTime;//第一个时间段，如"0:00-6:00"
			} else {
				homeText += ("    " + arrTime);//后续时间段以空格分隔
			}
		}

		for (int i = 0; i < schoolTimeArr.size(); i++) {
			String arrTime = schoolTimeArr.get(i);
			if (i == 0) {
				schoolText += arrTime;
			} else {
				schoolText += ("    " + arrTime);//后续时间段以空格分隔
			}
		}

		homeTimeText.setText(homeText);//在家的时间段定位文本
		schoolTimeText.setText(schoolText);
		ArrayList<AmPmTime> amPmTimes = data.getAmPmTimes();

		// Entries 0-11 go to the morning list and the rest go to the afternoon list. With the
		// model's 24 entries per day each grid gets 12 cells, and a null or empty list leaves both
		// grids empty.
		amTimes.clear();
		pmTimes.clear();

		if (amPmTimes != null && amPmTimes.size() > 0) {
			for (int i = 0; i < amPmTimes.size(); i++) {
				if (i < 12) {//上午12小时
					amTimes.add(amPmTimes.get(i));
				} else {//否则，下午12小时
					pmTimes.add(amPmTimes.get(i));
				}
			}
		}
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_time_plan);
		// The application context, not the activity, is what the adapters and layout managers
		// receive.
		context = getApplicationContext();
		// Order matters: views first, since showing day 0 sets their text; then the data; then the
		// lists, whose adapters wrap weekPlans, amTimes and pmTimes as loaded.
		initViews();
		loadTimePlanData();//加载数据方法
		initWeekList();//显示一周列表方法
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only on devices whose Build.MODEL is "C1S". The check avoids requesting landscape again
		// once set.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && Build.MODEL.equals("C1S")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}


}
