/*
 * Shows a bar chart of task counts for the past seven days, plus a row of buttons that open report
 * lists. initController sets the header and calls initData, which posts the user token to the
 * task-report endpoint. On success, Gson maps the JSON into ChatDataResponse and its pd list goes
 * to initChatView. initChatView turns each entry into a bar at x = 1, 2, 3… labelled with its week
 * text, and xychar builds the achartengine dataset and renderer and returns a view that is added
 * to ly_line_one. Each button click opens GatherListActivity with a two-letter type code.
 */
package com.pritarix.apparitor.apparitor.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.base.BaseActivity;
import com.pritarix.apparitor.apparitor.config.Constans;
import com.pritarix.apparitor.apparitor.custom.HeaderLayout;
import com.pritarix.apparitor.apparitor.util.HttpNetRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONObject;

/**
 * 报表
 */
public class ReportsBBActivity extends BaseActivity {
    private HeaderLayout mTitleBar;
    private Context mContext;
    /**
     * Container that receives the chart view; initChatView adds to it, so initView must have bound
     * it before a successful response is handled.
     */
    private LinearLayout ly_line_one;
    private Button bt_gather, bt_kaoqin, bt_task, bt_jb, bt_qj, bt_tx;

    /**
     * Chart title handed to xychar as xtitle.
     */
    private String title = "任务统计(过去7天)";

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_reports_copy);
        mContext = this;
    }

    @Override
    public void initView() {
        mTitleBar = (HeaderLayout) findViewById(R.id.titleBar);
        ly_line_one = (LinearLayout) findViewById(R.id.ly_line_one);
        bt_gather = (Button) findViewById(R.id.bt_gather);
        bt_kaoqin = (Button) findViewById(R.id.bt_kaoqin);
        bt_task = (Button) findViewById(R.id.bt_task);
        bt_jb = (Button) findViewById(R.id.bt_jb);
        bt_qj = (Button) findViewById(R.id.bt_qj);
        bt_tx = (Button) findViewById(R.id.bt_tx);
    }

    @Override
    public void initController() {
        mTitleBar.setTitleBar("报表", 0);
        initData();
    }

    @Override
    public void initListener() {
        bt_gather.setOnClickListener(new MyOnClickLisenter());
        bt_task.setOnClickListener(new MyOnClickLisenter());
        bt_kaoqin.setOnClickListener(new MyOnClickLisenter());
        bt_jb.setOnClickListener(new MyOnClickLisenter());
        bt_tx.setOnClickListener(new MyOnClickLisenter());
        bt_qj.setOnClickListener(new MyOnClickLisenter());
    }

    /**
     * The chart is drawn only from onSuccess; errors and failures only show a toast, so the chart
     * area stays empty.
     */
    private void initData() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("apptoken", getUserToken());
        HttpNetRequest netRequest = new HttpNetRequest(mContext,
                Constans.URL_REPORTS_TASK, map);
        netRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                Gson gson = new Gson();
                // Gson fills ChatDataResponse by matching the JSON keys result and pd to its field
                // names.
                ChatDataResponse response = gson.fromJson(result.toString(), ChatDataResponse.class);
                List<ChatDataBean> data = response.getPd();
                initChatView(data);
            }

            @Override
            public void onFailure(String failMsg) {
                showToast(failMsg);
            }
        });
        netRequest.request();
    }

    private void initChatView(List<ChatDataBean> data) {
        String[] titles = new String[]{"任务"};

        // Holds one double[] per series, since xychar reads value.get(i) for each title; it must
        // hold at least as many arrays as titles has entries.
        ArrayList<double[]> first = new ArrayList<>();

        // X轴标识
        double[] doubles = new double[data.size()];
        String[] weeks = new String[data.size()];
        int[] xLables = new int[data.size()];

        // Each value must be a numeric string, or Double.parseDouble throws. X positions start at
        // 1, so seven entries become bars at 1..7, and xychar attaches each week label at the same
        // position.
        for (int i = 0; i < data.size(); i++) {
            doubles[i] = Double.parseDouble(data.get(i).getValue());
            weeks[i] = data.get(i).getWeek();
            xLables[i] = i + 1;
        }

        first.add(doubles);

        //不同颜色
        int[] colors = new int[]{getResources().getColor(R.color.colorBlue),
                getResources().getColor(R.color.colorGreen)};

        // Only colors[0] is read, because titles has one entry. The range {0, 7.5, 0, 100} spans x
        // from 0 to 7.5, which fits seven bars at 1..7, and y from 0 to 100 with 10 y labels. With
        // more than seven entries, the extra bars start outside the initial x range.
        ly_line_one.addView(
                xychar(titles, first, colors, data.size(), 10, new double[]{0, 7.5, 0, 100}, weeks, xLables, title, true),
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Holds no state, so giving each button its own instance behaves like sharing one; the buttons
     * differ only in the type extra passed to GatherListActivity.
     */
    public class MyOnClickLisenter implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_gather:
                    startActivity(new Intent(mContext, GatherListActivity.class).putExtra("type", "CJ"));
                    break;
                case R.id.bt_task:
                    startActivity(new Intent(mContext, GatherListActivity.class).putExtra("type", "RW"));
                    break;
                case R.id.bt_kaoqin:
                    startActivity(new Intent(mContext, GatherListActivity.class).putExtra("type", "KQ"));
                    break;
                case R.id.bt_jb:
                    startActivity(new Intent(mContext, GatherListActivity.class).putExtra("type", "JB"));
                    break;
                case R.id.bt_tx:
                    startActivity(new Intent(mContext, GatherListActivity.class).putExtra("type", "TX"));
                    break;
                case R.id.bt_qj:
                    startActivity(new Intent(mContext, GatherListActivity.class).putExtra("type", "QJ"));
                    break;
            }
        }
    }

    /**
     * Gson target for the report response; pd carries the entries that become the chart bars.
     */
    class ChatDataResponse {

        private String result;

        private List<ChatDataBean> pd;

        public List<ChatDataBean> getPd() {
            return pd;
        }

        public void setPd(List<ChatDataBean> pd) {
            this.pd = pd;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }

    /**
     * One chart entry: value is a numeric string used as the bar height, and week is its x-axis
     * label.
     */
    class ChatDataBean {
        private String date;
        private String week;
        private String value;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getWeek() {
            return week;
        }

        public void setWeek(String week) {
            this.week = week;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * @param titles    曲线数目
     * @param value     表中具体的值
     * @param colors    曲线的颜色
     * @param x         X轴共有多少个值
     * @param y         Y轴共有多少个值
     * @param range     数值的范围
     * @param weeks     x轴标注文字
     * @param xLables   X轴上值
     * @param xtitle    图表标题
     * @param f         是否在各个点显示数值
     * @return 柱状图控件
     */
    public GraphicalView xychar(String[] titles, ArrayList<double[]> value, int[] colors, int x, int y, double[] range, String[] weeks,
                                int[] xLables, String xtitle, boolean f) {
        // A series renderer is added for each title in the same order as its series, so renderer
        // index i styles dataset series i.
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();

        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

        for (int i = 0; i < titles.length; i++) {
            XYSeries series = new XYSeries(titles[i]);// 为曲线命名
            double[] yLable = value.get(i);// YLable的值

            // Point j is placed at xLables[j], so xLables must be at least as long as each value
            // array.
            for (int j = 0; j < yLable.length; j++) {// YLable数组
                series.add(xLables[j], yLable[j]);// 添加点,前者的值相当于数轴上的x
            }

            dataset.addSeries(series);// 添加曲线

            XYSeriesRenderer xyRenderer = new XYSeriesRenderer();
            xyRenderer.setColor(colors[i]);// 设置曲线颜色
            xyRenderer.setPointStyle(PointStyle.SQUARE);// 设置点为规定样式“square”

            renderer.addSeriesRenderer(xyRenderer);// 添加该曲线的属性到 multipleRenderer
        }

        // 设置好x轴、Y轴标题的时候字体不要太大。
        renderer.setXLabels(0);// 根据横纵值设置相应网格个数
        // Generated x labels were turned off just above with setXLabels(0), so these text labels
        // are the only ones shown. Each goes at i + 1 to match the point positions, so x must not
        // exceed weeks.length.
        for (int i = 0; i < x; i++) {
            renderer.addTextLabel(i + 1, weeks[i]);//不使用系统生成的X轴值，使用自定义
        }
        renderer.setYLabels(y);// 每一个单位

        // With x = 7 this sets the x maximum to 6.5, but the later setRange call sets the x bounds
        // to range[0] and range[1], here 0 and 7.5.
        renderer.setXAxisMax(x - 0.5);// 主类型之间的间距
        renderer.setAxesColor(Color.BLACK);// 轴线条为黑色
        renderer.setXLabelsAlign(Paint.Align.CENTER);// X轴的值居中对齐
        renderer.setYLabelsAlign(Paint.Align.RIGHT);// Y轴的值右对齐

        renderer.setShowGrid(true);// 是否添加网格
        renderer.setShowAxes(true);//是否显示坐标轴
        renderer.setBarSpacing(0.2);
        renderer.setInScroll(false);
        // The later setPanEnabled(true, false) call replaces this one and leaves horizontal
        // panning on.
        renderer.setPanEnabled(false, false);//能否拖动（水平方向或者垂直方向）
        renderer.setClickEnabled(false);//是否可点击

        renderer.setXLabelsColor(Color.BLACK);
        renderer.setYLabelsColor(0, Color.GRAY);

        // Equals titles.length, because one series renderer was added per title.
        int length = renderer.getSeriesRendererCount();//获取该图形renderer的数目
        renderer.setChartTitle(xtitle);// 图标上方标题
        renderer.setChartTitleTextSize(20);
        renderer.setLabelsColor(Color.DKGRAY);// 设置坐标轴标签颜色
        renderer.setLegendTextSize(22);//设置曲线名字字体大小
        renderer.setRange(range);//x和y轴范围
        renderer.setMarginsColor(8947848);//设置空白区域颜色
        renderer.setPanEnabled(true, false);//能否拖动（水平方向或者垂直方向）
        renderer.setLabelsTextSize(16);//x、y轴坐标单位字体大小
        renderer.setBarWidth(48);//   设置 bar 的宽度默认为：太窄。

        renderer.setGridColor(getResources().getColor(R.color.colorBlue));//制定格子的颜色
        // Each bar shows its value as text when f is true; with f false no values are drawn.
        for (int i = 0; i < length; i++) {
            SimpleSeriesRenderer ssr = renderer.getSeriesRendererAt(i);
            ssr.setChartValuesTextAlign(Paint.Align.RIGHT);
            ssr.setChartValuesTextSize(16);//标注各点坐标字体大小
            ssr.setDisplayChartValues(f);//是否在各个点显示坐标
        }

        GraphicalView mChartView = ChartFactory.getBarChartView(getApplicationContext(), dataset,
                renderer, BarChart.Type.DEFAULT);

        return mChartView;

    }

}
