/*
 * Lists feedback entries. Each row shows the submitted content, an answer block that appears only
 * when an answer exists, and an icon picked from the entry's type string. Rows are inflated
 * without a parent and reuse a ViewHolder stored in the view's tag.
 */
package com.dk.qingdaobus.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dk.qingdaobus.R;
import com.dk.qingdaobus.bean.FeedBInfo;

import java.util.List;

public class FeedbackAdapter extends BaseAdapter {
    private Context mContext;
    private List<FeedBInfo> mList;

    public class ViewHolder{
        TextView tv_content;
        LinearLayout ly_anwser;
        TextView tv_answer;
        ImageView img_feedback_type;
    }

    public FeedbackAdapter(Context context, List<FeedBInfo> list){
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so the item layout's root layout_ attributes are not
            // applied and the ListView uses its default row params.
            convertView = View.inflate(mContext, R.layout.listitem_feedback, null);
            viewHolder.img_feedback_type = convertView.findViewById(R.id.img_feedback_type);
            viewHolder.tv_content = convertView.findViewById(R.id.tv_content);
            viewHolder.ly_anwser = convertView.findViewById(R.id.ly_anwser);
            viewHolder.tv_answer = convertView.findViewById(R.id.tv_answer);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tv_content.setText(mList.get(position).getContent());

        // An empty or null answer hides the whole block; the visible branch is set explicitly too,
        // because recycled rows may have been hidden.
        if (!TextUtils.isEmpty(mList.get(position).getAnsContent())){
            viewHolder.ly_anwser.setVisibility(View.VISIBLE);
            viewHolder.tv_answer.setText(mList.get(position).getAnsContent());
        } else
            viewHolder.ly_anwser.setVisibility(View.GONE);

        // Java's String switch throws NullPointerException on a null type. The types 投诉, 建议, 表扬
        // and 咨询 each get their own icon, while 诉求, 其它 and any unrecognised type all share
        // feedback_other.
        switch (mList.get(position).getType()) {
            case "投诉":
                viewHolder.img_feedback_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.feedback_angry));
                break;
            case "建议":
                viewHolder.img_feedback_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.feedback_suggest));
                break;
            case "表扬":
                viewHolder.img_feedback_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.feedback_praise));
                break;
            case "咨询":
                viewHolder.img_feedback_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.feedback_question));
                break;
            case "诉求":
                viewHolder.img_feedback_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.feedback_other));
                break;
            case "其它":
                viewHolder.img_feedback_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.feedback_other));
                break;
            default:
                viewHolder.img_feedback_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.feedback_other));
                break;
        }

        return convertView;
    }
}
