/*
 * Fetches the signed-in device user's app usage for today from the server and prepares it for
 * display. getUsageTimeList reads the token and user id from P4buApplication.db and sends them as
 * a header and a parameter. It parses the reply into UsageTime and hands the DataBean, or an error
 * message, to the UsageTimeCallback. Callers then pass the hourly list to setColumChartView to
 * fill a ColumnChartView, and the app list to setUsageListAppIcon to attach installed-app icons.
 * The model keeps no state beyond its lazily created single instance.
 */
package com.briteto.p4bu.usagetime.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.briteto.p4bu.R;
import com.briteto.p4bu.common.utils.GsonUtils;
import com.briteto.p4bu.ii.P4buApplication;
import com.briteto.p4bu.ii.lib.utils.LogUtils;
import com.briteto.p4bu.ii.lib.utils.UrlUtils;
import com.briteto.p4bu.usagetime.bean.UsageTime;

import java.util.ArrayList;
import java.util.List;

import l1.HttpUtils;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.ColumnChartView;

import n1.UsageTimeCallback;
import n1.StringCallback;

import okhttp3.Call;

public class UsageTimeModel {
    public static final String TAG = "P4buUsageTimeModel";
    private static UsageTimeModel instance;


    private UsageTimeModel() {
    }

    /**
     * Creates the instance on the first call. The lock with a second null check stops two threads
     * that both saw null from each creating an instance.
     */
    public static UsageTimeModel getInstance() {
        if (instance == null) {
            synchronized (UsageTimeModel.class) {
                if (instance == null) {
                    instance = new UsageTimeModel();
                }
            }
        }
        return instance;
    }

    /**
     * 获取今日时间列表
     */
    public void getUsageTimeList(Context context, UsageTimeCallback callback) {
        // If db or its index is missing, or the token or user id is empty, no request is sent and
        // the callback is never invoked, so a caller waiting on it gets no answer.
        if (P4buApplication.db != null && P4buApplication.db.getIndex() != null) {
            String token = P4buApplication.db.getIndex().UserToken;
            String deviceUserId = P4buApplication.db.getIndex().UserId;

            String url = UrlUtils.getTodayAppUseUrl();
            if (!TextUtils.isEmpty(deviceUserId) && !TextUtils.isEmpty(token)) {
                HttpUtils.newRequest()
                        .url(url)
                        .addParam("deviceUserId", deviceUserId)
                        .addHeader("token", token)
                        .build().enqueue(new StringCallback() {
                    // Network errors reach the callback as "e=" followed by the exception's
                    // toString.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.d(TAG, "e=" + e);
                        callback.onFailure("e=" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // callback.onSuccess runs inside this try. An exception thrown by the
                        // caller's own success handler is therefore caught too and reported
                        // through onFailure, so that callback receives both calls.
                        try {
                            LogUtils.d(TAG, "getUsageTimeList response=" + response);
                            UsageTime usageTime = GsonUtils.json2Bean(response, UsageTime.class);

                            // There are three outcomes: code 200 passes Data, which may be null;
                            // any other code passes the server's Message; a null parse result
                            // passes an empty string.
                            if (usageTime != null && usageTime.getCode() == 200) {
                                callback.onSuccess(usageTime.getData());
                            } else if (usageTime != null && usageTime.getCode() != 200) {
                                String MessageDesc = usageTime.getMessage();
                                callback.onFailure(MessageDesc);
                            } else {
                                callback.onFailure("");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onFailure("e=" + e);
                            LogUtils.d(TAG, "e=" + e);
                        }

                    }
                });
            }
        }
    }

    /**
     * 设置ColumChartView
     */
    private static final String[] xValues = {"0时", "1", "2", "3", "4", "5", "6时", "7", "8", "9", "10", "11",
            "12时", "13", "14", "15", "16", "17", "18时", "19", "20", "21", "22", "23",};

    public void setColumChartView(ColumnChartView chart, ArrayList<UsageTime.DataBean.AppUsageTime> appUsageTimes) {
        LogUtils.v(TAG, "initColumChartView");
        // A null or empty list leaves the chart untouched.
        if (appUsageTimes != null && appUsageTimes.size() > 0) {
            int numColumns = 24;
            int color = chart.getContext().getColor(R.color.color333333);

            List<Column> columns = new ArrayList<>();
            List<AxisValue> axisValues = new ArrayList<>();

            // Entry i becomes column i, labelled xValues[i], and only its Duration is read. For
            // example, if entry 9 has Duration 30, column 9 is labelled "9" and has height 30.
            for (int i = 0; i < numColumns; ++i) {
                List<SubcolumnValue> subcolumnValues = new ArrayList<>();
                int duration = appUsageTimes.get(i).getDuration();
                subcolumnValues.add(new SubcolumnValue(duration, color));

                // Labels at 0, 6, 12 and 18 carry the hour suffix; the other labels are bare
                // numbers.
                axisValues.add(new AxisValue(i).setLabel(xValues[i]));

                Column column = new Column(subcolumnValues);
                // Each column shows its value as a label on the bar.
                column.setHasLabels(true);
                columns.add(column);
            }

            ColumnChartData data = new ColumnChartData(columns);
            Axis axisX = new Axis(axisValues);
            Axis axisY = new Axis().setHasLines(true);
            axisX.setName("0-24小时");
            axisY.setName("使用时间");

            axisX.setTextColor(color);
            axisX.setLineColor(color);

            axisY.setTextColor(color);
            axisY.setLineColor(color);

            axisX.setTextSize(10);//设置字体大小
            data.setAxisXBottom(axisX); //填充X轴的文字
            data.setAxisYLeft(axisY);  //填充Y轴的文字
            // Zoom is turned off so the user cannot move away from the viewport set below.
            chart.setZoomEnabled(false);
            chart.setColumnChartData(data);
            // This is read after setColumnChartData so it reflects the new columns. Only the top
            // is replaced, with the fixed 63, so the Y range does not follow the data while left,
            // right and bottom keep their computed values.
            Viewport viewport = chart.getMaximumViewport();
            // 固定Y轴的最大高度
            viewport.top = 63;
            chart.setCurrentViewport(viewport);
        }
    }

    /**
     * 遍历列表获取APP的Icon
     */
    public ArrayList<UsageTime.DataBean.AppUsage> setUsageListAppIcon(ArrayList<UsageTime.DataBean.AppUsage> usageLists) {
        // A new list is built, but it holds the caller's AppUsage objects, so setDrawable also
        // changes the entries in the input list.
        ArrayList<UsageTime.DataBean.AppUsage> appUsageList = new ArrayList<>();
        try {
            PackageManager pm = P4buApplication.context.getPackageManager();
            // Fetched once and then scanned for each usage entry, so the work grows as the number
            // of entries times the number of installed apps.
            List<ApplicationInfo> installedApplications = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);

            for (int j = 0; j < usageLists.size(); j++) {
                UsageTime.DataBean.AppUsage usageBean = usageLists.get(j);
                String appName = usageBean.getName();

                // Matching uses the exact display label, not the package name. The first installed
                // app whose label equals Name supplies the icon; a null Name never matches,
                // because equals(null) is false.
                for (ApplicationInfo applicationInfo : installedApplications) {
                    String label = pm.getApplicationLabel(applicationInfo).toString();
                    if (label.equals(appName)) {
                        Drawable drawable = applicationInfo.loadIcon(pm);
                        usageBean.setDrawable(drawable);
                        appUsageList.add(usageBean);
                        break;
                    }
                }
                // Entries with no matching app are still added, in their input position and
                // without a drawable. contains compares by identity, because AppUsage does not
                // override equals.
                if (!appUsageList.contains(usageBean)) {
                    appUsageList.add(usageBean);
                }
            }
            return appUsageList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception. The input list is returned unchanged as a list, but
        // drawables set on earlier entries remain, and a null input also ends here and returns
        // null.
        return usageLists;
    }
}
