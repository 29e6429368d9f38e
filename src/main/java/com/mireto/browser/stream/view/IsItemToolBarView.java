/*
 * Footer bar for one feed item: a status label, the news source, the formatted publish time and a
 * more-options button whose click handling the caller attaches through getOperationView. The
 * NewsDataBean overload of showToolBarInfor picks among ad, app and regular news. Ads and apps get
 * a gray badge with the time hidden. Regular news shows the time and a red label for pinned, hot
 * or recommended items, hiding the label when no tag matches. The two string overloads take a type
 * code, "1" for ad or "2" for app, and a raw time string. The three-argument one also sets the
 * source and puts the type label in the status view instead of the source view. The NewsDataBean
 * branches set status and time visibility every time, so a bar bound to a new item does not keep
 * the previous item's label or hidden time.
 */
package com.mireto.browser.stream.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mireto.browser.R;
import com.mireto.browser.stream.bean.feed.NewsDataBean;
import com.mireto.browser.stream.publicutils.DateUtils;

/******
 *描述:信息流列表，每条底部工作条、新闻标签、新闻来源、发布时间，以及选择项操作按钮
 ******/
@SuppressLint("ResourceAsColor")
public class IsItemToolBarView extends RelativeLayout{
    /*******声明全局变量*************/
    private Context context = null;
    private TextView tvStatus = null;	//热帖，广告，顶置
    private TextView tvSource = null;	//新闻来源
    private TextView tvTime = null;	//新闻发布时间
    private ImageView ivOperation = null;	//显示更多操作按钮
    /**
     * Index of the list item this bar belongs to, stored by setPosition.
     */
    private int position = 0;		//每子项位置

    /****
     * 构造函数
     ********/
    public IsItemToolBarView(Context context) {
        super(context);
        initViews(context);
    }

    public IsItemToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public IsItemToolBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public IsItemToolBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /****
     * 功能：界面初始化
     * 参数：context 上下文，
     * 返回值：无
     ********/
    private void initViews(Context c) {
        this.context = c;
        inflate(context, R.layout.is_view_item_tool_bar, this);
        tvStatus = findViewById(R.id.is_view_item_tool_bar_status);
        tvSource = findViewById(R.id.is_view_item_tool_bar_source);
        tvTime = findViewById(R.id.is_view_item_tool_bar_time);
        ivOperation = findViewById(R.id.is_view_item_tool_bar_operation);
    }

    /****
     * 功能：设置此界面的显示的位置
     * 参数：position：当前的显示位置
     * 返回：无返回值
     ****/
    public void setPosition(int p) {
        this.position = p;
    }

    /****
     * 功能：获取操作按钮控件
     * 参数：无
     * 返回：操作按钮控件
     ****/
    public View getOperationView() {
        return ivOperation;
    }

    /****
     * 功能：显示工作条信息
     * 参数：itemDatas项内容对象
     * 返回值：无
     ********/
    public void showToolBarInfor(NewsDataBean itemDatas) {
        // The raw publish time is turned into display text by DateUtils.StringToDate and shown as
        // returned.
        String time = DateUtils.StringToDate(itemDatas.getPublishTime());
        tvTime.setText(time);
        tvSource.setText(itemDatas.getSource());	//设置新闻来源提示信息
        //设置是否显示广告，热帖、顶置
        if (itemDatas.isAdv()) {
            // isAdv is tested before isApp, so an item flagged as both gets the ad label; both
            // cases hide the publish time and use the same gray badge.
            tvStatus.setBackgroundResource(R.drawable.left_main_item_bottom_timebar_ad_shap);
            tvStatus.setTextColor(context.getResources().getColor(R.color.gray_78));
            tvStatus.setVisibility(View.VISIBLE);
            tvTime.setVisibility(View.GONE);
            tvStatus.setText(context.getResources().getString(R.string.is_data_infor_hint_adv));
        } else if (itemDatas.isApp()) {
            tvStatus.setBackgroundResource(R.drawable.left_main_item_bottom_timebar_ad_shap);
            tvStatus.setTextColor(context.getResources().getColor(R.color.gray_78));
            tvStatus.setVisibility(View.VISIBLE);
            tvTime.setVisibility(View.GONE);
            tvStatus.setText("APP");
        } else {
            // Regular news shows both the label and the time and switches to the red badge,
            // overriding what an ad or app item may have set before.
            tvStatus.setVisibility(View.VISIBLE);
            tvTime.setVisibility(View.VISIBLE);
            tvStatus.setBackgroundResource(R.drawable.is_news_item_bottom_timebar_hot_shap);
            tvStatus.setTextColor(context.getResources().getColor(R.color.red));
            //显示是否为顶置、热帖标签
            if (itemDatas.getStatusTop().equals("1")) {
                // A statusTop of "1" takes precedence, so a pinned item shows the pinned label
                // whatever its tip is.
                tvStatus.setText(context.getResources().getString(R.string.is_data_infor_hint_top));
            } else {
                // For example, a tip of "10" yields the recommend string, while an unmatched tip
                // such as "5" yields "" and the label is hidden below.
                String tip = getTipName(itemDatas.getTip());
                if (!TextUtils.isEmpty(tip)) {
                    tvStatus.setText(tip);
                } else {
                    tvStatus.setVisibility(View.GONE);
                }
            }
        }
    }

    /****
     * 功能：显示广告标签工作条信息
     * 参数：type类型 1表示广告，2表示APP，t为广告发布时间
     * 返回值：无返回值
     ********/
    public void showToolBarInfor(String type, String t) {
        // Only the source and time are set here; the status label keeps whatever state it had, and
        // a type other than "1" or "2" leaves the source text unchanged.
        tvSource.setVisibility(View.VISIBLE);
        if(type.equals("1")) {
            tvSource.setText(getResources().getString(R.string.is_data_infor_hint_adv));
        }else if(type.equals("2")) {
            tvSource.setText("APP");
        }
        tvTime.setVisibility(View.VISIBLE);
        String time = DateUtils.StringToDate(t);
        tvTime.setText(time);
    }

    /****
     * 功能：显示影藏此界面的工具条
     * 参数：type 类型 1表示广告，2表示APP，t为广告发布时间
     *      source：为APP的名称
     * 返回值：无
     ********/
    public void showToolBarInfor(String type, String t, String source) {
        tvSource.setVisibility(View.VISIBLE);
        tvStatus.setVisibility(View.VISIBLE);
        // The source is cleared explicitly when empty, so text from a previous binding does not
        // stay.
        if(!TextUtils.isEmpty(source)) {
            tvSource.setText(source);
        }else {
            tvSource.setText("");
        }
        // Starts empty, so a type other than "1" or "2" gives a visible but blank status label.
        String status = "";
        if(type.equals("1")) {
            status = getResources().getString(R.string.is_data_infor_hint_adv);
        }else if(type.equals("2")) {
            status = "APP";
        }
        tvTime.setVisibility(View.VISIBLE);
        String time = DateUtils.StringToDate(t);
        tvTime.setText(time);
        tvStatus.setText(status);
    }

    /****
     * 功能：获取tip标签
     * 参数：tip表示返回的tip标签类型号，
     * 返回值：返回tip标签类型名称
     ********/
    private String getTipName(String tip) {
        // Maps tip codes to labels: "1" is hot, "10" is recommend, "11" is hot recommend; any
        // other code returns "", which the caller treats as no label.
        if (tip.equals("1")) {
            return context.getResources().getString(R.string.is_data_infor_hint_hot);//返回标签需要的名称
        } else if (tip.equals("10")) {
            return context.getResources().getString(R.string.is_data_infor_hint_recommand);//返回标签需要的名称
        } else if (tip.equals("11")) {
            return context.getResources().getString(R.string.is_data_infor_hint_hot_recommand);//返回标签需要的名称
        }
        return "";
    }
}
