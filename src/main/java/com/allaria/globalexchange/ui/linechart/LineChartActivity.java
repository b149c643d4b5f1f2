/*
 * Fetches chart data from the market endpoint and draws it as one line in an MAChart. initData
 * sets a default title and calls getData. A reply with code 200 replaces the title and passes the
 * points to initMAChart, which derives the value range, six y labels and the x labels and then
 * configures the chart. Any other code, or a failed request, shows the same format-error toast,
 * while a null parse result returns with no feedback.
 */
package com.allaria.globalexchange.ui.linechart;

import android.graphics.Color;
import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;
import com.allaria.globalexchange.constantobj.ConstantObj;
import com.allaria.globalexchange.net.HttpHelperPost;
import com.allaria.globalexchange.utils.JsonTools;
import com.allaria.globalexchange.utils.PhoneUtils;
import com.allaria.globalexchange.utils.ToastUtils;
import com.allaria.globalexchange.view.LineEntity;
import com.allaria.globalexchange.view.MAChart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LineChartActivity extends BaseActivity {
  private MAChart machart;

  @Override
  protected void findViewById() {
    machart = (MAChart) view.findViewById(R.id.machart);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.acitivity_line_chart;
  }

  @Override
  protected void setListener() {

  }

  @Override
  protected void onHeadRightButton(View v) {

  }

  @Override
  protected void initData() {
    setTitle(R.string.qiyebi_zhexiantu);
    getData();
  }

  @Override
  protected void getDataAgain() {

  }

  @Override
  protected boolean setImmersionType() {
    return false;
  }

  private void getData() {
    String url = ConstantObj.BaseEGDMarketurl;
    HashMap<String, String> hashMap = new HashMap<>();
    hashMap.put("soure", "147235689");
    hashMap.put("type", "m");
    hashMap.put("Currency", "CNY");
    // Both callbacks dismiss the loading dialog first, so it closes whatever the outcome.
    HttpHelperPost.post(context, url, hashMap, new RequestCallBack<String>() {
      @Override
      public void onSuccess(ResponseInfo<String> responseInfo) {
        dismissLoadingDialog();
        KLineBean bean = JsonTools.getInstance(context).parseObject(responseInfo.result, KLineBean.class);
        // A null parse result returns quietly; only a non-200 code or a network failure reaches
        // the toast.
        if (bean == null) return;
        if (bean.getCode() == 200) {
          // Points keep their server order; in initMAChart each one becomes both a data value and
          // an x label.
          List<Date> dateList = bean.getInfo().getDate();
          setTitle(bean.getInfo().getTitle());
          initMAChart(dateList);
        } else ToastUtils.showToast(context, R.string.server_return_json_format_error);
      }

      @Override
      public void onFailure(HttpException e, String s) {
        dismissLoadingDialog();
        ToastUtils.showToast(context, R.string.server_return_json_format_error);
      }
    });
  }

  private void initMAChart(final List<Date> list) {
    // The chart is made visible only once data has arrived.
    machart.setVisibility(View.VISIBLE);
    List<LineEntity> lines = new ArrayList<>();
    List<Float> dataList = new ArrayList<>();
    List<String> xtitle = new ArrayList<>();
    List<String> ytitle = new ArrayList<>();
    // Start from the most negative float (not Float.MIN_VALUE, the smallest positive one), so
    // values that are all zero or negative still give their own maximum.
    float maxValue = -Float.MAX_VALUE;
    float minValue = Float.MAX_VALUE;
    // A single pass finds the range and builds the value and label lists in parallel, so dataList
    // and xtitle always have the same length and order.
    for (Date data : list) {
      if (data.getV() > maxValue) maxValue = data.getV();
      if (data.getV() < minValue) minValue = data.getV();
      dataList.add(data.getV());
      xtitle.add(data.getT());
    }
    // No points: labels and bounds of 0 rather than the start values.
    if (list.isEmpty()) maxValue = minValue = 0;
    LineEntity ma = new LineEntity();
    ma.setTitle("MA");
    ma.setLineColor(Color.parseColor("#7f000000"));
    ma.setLineData(dataList);
    lines.add(ma);
    final int YItemCount = 5;
    // Five intervals give six labels from min to max. For example, values 10, 20 and 15 give a
    // step of 2 and labels 10.00, 12.00, 14.00, 16.00, 18.00 and 20.00. If every value is equal,
    // step is 0 and all six labels repeat that value.
    float step = (maxValue - minValue) / YItemCount;
    for (int i = 0; i <= YItemCount; i++) {
      ytitle.add(String.format("%.2f", minValue + i * step));
    }
    machart.setBackgroudColor(Color.parseColor("#FFFFFF"));
    machart.setAxisXColor(Color.parseColor("#7f000000"));
    machart.setAxisYColor(Color.parseColor("#7f000000"));
    machart.setBorderColor(Color.parseColor("#7f000000"));
    machart.setAxisMarginTop(PhoneUtils.dip2px(context, 30.0F));
    machart.setAxisMarginLeft(PhoneUtils.dip2px(context, 70.0F));
    machart.setAxisYTitles(ytitle);
    machart.setAxisXTitles(xtitle);
    machart.setLongitudeFontSize(PhoneUtils.dip2px(context, 22.0F));
    machart.setLatitudeFontSize(PhoneUtils.dip2px(context, 20.0F));
    machart.setLongitudeFontColor(Color.parseColor("#33b17b09"));
    machart.setLatitudeColor(Color.parseColor("#7fb17b09"));
    machart.setLatitudeFontColor(Color.parseColor("#33b17b09"));
    machart.setLongitudeColor(Color.parseColor("#7fb17b09"));
    // The same min and max used to build the y labels are handed to the chart.
    machart.setMaxValue(maxValue);
    machart.setMinValue(minValue);
    machart.setMaxPointNum(list.size());
    machart.setDisplayAxisXTitle(true);
    machart.setDisplayAxisYTitle(true);
    machart.setDisplayLatitude(true);
    machart.setDisplayLongitude(false);
    machart.setLineData(lines);
    // invalidate asks the view to redraw, so the settings and data above take effect.
    machart.invalidate();
  }
}
