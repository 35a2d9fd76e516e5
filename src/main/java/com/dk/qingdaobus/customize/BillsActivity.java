/*
 * Lists the logged-in user's recharge and spending records under date headers. When a user is
 * logged in, onCreate calls getBills, which sends a signed GET request, replaces the shared
 * records list with the parsed result and notifies the adapter. BillAdapter reads records directly
 * and uses getDateTitle to decide which rows start a new date group; when there are no records,
 * the list shows the empty view.
 */
package com.dk.qingdaobus.customize;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dk.qingdaobus.MyConstants;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.activity.BaseActivity;
import com.dk.qingdaobus.global.MyApplication;
import com.dk.qingdaobus.tools.EncryptHelper;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 账单：当前用户的充值和消费记录，按日期分组（今天、昨天、星期几或日期）
 */
public class BillsActivity extends BaseActivity {
    /**
     * Ordered Sunday first so that Calendar.DAY_OF_WEEK, which runs from SUNDAY = 1 to SATURDAY =
     * 7, maps to an index by subtracting one.
     */
    private static final String[] WEEKDAYS = {CalendarConstants.SUNDAY, CalendarConstants.MONDAY,
            CalendarConstants.TUESDAY, CalendarConstants.WEDNESDAY, CalendarConstants.THURSDAY,
            CalendarConstants.FRIDAY, CalendarConstants.SATURDAY};

    private ImageView iv_left;
    private TextView tv_title;
    private ListView lv_bills;
    private TextView tv_empty;
    /**
     * Shared between the request callback, which replaces its contents, and the adapter, which
     * reads it on every draw; it is never reassigned.
     */
    private List<TransactionRecord> records = new ArrayList<>();
    private BillAdapter adapter = new BillAdapter();

    public static void start(Context context) {
        context.startActivity(new Intent(context, BillsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bills);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        lv_bills = (ListView) findViewById(R.id.lv_bills);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        iv_left.setOnClickListener(v -> onBackPressed());
        tv_title.setText("账单");
        lv_bills.setAdapter(adapter);
        lv_bills.setEmptyView(tv_empty);

        // getBills reads the user's name, so with no user it is skipped and the empty view shows a
        // login prompt.
        if (MyApplication.User == null) {
            tv_empty.setText("请先登录");
            return;
        }
        getBills();
    }

    /**
     * 向支付服务查询交易记录，参数与查询余额相同
     */
    private void getBills() {
        RequestParams params = new RequestParams(MyConstants.httpURL + "AcousticPayment/Query_TransactionRecord");
        params.addParameter("Mobile", EncryptHelper.EncryptCodeString(MyApplication.User.getUserName()));

        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
        // nextInt(900) yields 0 to 899, so Random always has three digits, from 100 to 999.
        int Random = new SecureRandom().nextInt(900) + 100;
        params.addParameter("timeStamp", timeStamp);
        params.addParameter("Random", Random);
        // The signed text is the 14-digit timestamp followed directly by the three-digit random
        // number, the same two values sent as parameters just above.
        params.addParameter("SignKey", EncryptHelper.SignUp(MyApplication.getAppKey(), timeStamp + Random));

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Parsing happens before records.clear(), so a response that fails to parse
                    // leaves the previous records on screen.
                    List<TransactionRecord> list = TransactionRecord.analysisJson(result);
                    records.clear();
                    // A null list leaves records empty, and the ListView then shows the empty
                    // view.
                    if (list != null) {
                        records.addAll(list);
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged; the list and the empty view stay as they were.
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 记录日期（yyyy-MM-dd 开头）的分组标题：今天、昨天、一周内为星期几，更早的为日期本身
     */
    private String getDateTitle(String recordDate) {
        if (TextUtils.isEmpty(recordDate)) return "";
        // Only the first ten characters, the yyyy-MM-dd part, are used, so the time of day in a
        // record does not affect its group.
        String day = recordDate.length() > 10 ? recordDate.substring(0, 10) : recordDate;
        Calendar date = Calendar.getInstance();
        try {
            date.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(day));
        } catch (ParseException e) {
            // An unparseable prefix is used as the header as it stands.
            return day;
        }
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // Rounding absorbs 23- or 25-hour days around clock changes: a record from the day before
        // such a change gives 23/24 ≈ 0.958 days, which rounds to 1 and still reads as yesterday.
        long days = Math.round((today.getTimeInMillis() - date.getTimeInMillis()) / (24 * 3600 * 1000.0));
        if (days == 0) return CalendarConstants.TODAY;
        if (days == 1) return CalendarConstants.YESTERDAY;
        // Two to six days back give the weekday name, so a record three days old lands here; seven
        // or more days, and future dates with negative days, fall through to the date string.
        if (days > 1 && days < 7) return WEEKDAYS[date.get(Calendar.DAY_OF_WEEK) - 1];
        return day;
    }

    private class BillAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_bill, parent, false);
            }
            // Rows are recycled without a holder, so the three views are looked up again on each
            // call.
            TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            TextView tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            TextView tv_sum = (TextView) convertView.findViewById(R.id.tv_sum);

            TransactionRecord record = records.get(position);
            String title = getDateTitle(record.getRecordDate());
            // 每组第一条显示日期标题
            boolean first = position == 0 || !title.equals(getDateTitle(records.get(position - 1).getRecordDate()));
            // Visibility is set on both paths because a recycled row may have been the first row
            // of a group before. Grouping relies on records with the same title sitting next to
            // each other; a title that reappears after a different one gets a second header.
            tv_date.setVisibility(first ? View.VISIBLE : View.GONE);
            tv_date.setText(title);
            tv_type.setText(record.getRecordType());
            tv_sum.setText(record.getSum());
            return convertView;
        }
    }
}
