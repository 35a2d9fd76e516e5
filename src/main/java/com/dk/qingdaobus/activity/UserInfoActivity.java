/*
 * Shows the logged-in user's profile from the shared MyApplication.User and opens the editor
 * screens for photo, nickname and personal details, or logs the user out. onCreate runs initView,
 * initEvent and initData in that order, because listeners and text need the view fields found
 * first. Every editor is started for a result, and onActivityResult calls initData again when an
 * editor returns Utils.USERINFO_UPDATED, so the screen re-reads the shared user. Logout clears the
 * shared user, deletes the stored UserInfo rows, broadcasts LOGIN_STATUS_CHANGED and closes the
 * screen.
 */
package com.dk.qingdaobus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dk.qingdaobus.R;
import com.dk.qingdaobus.bean.UserInfo;
import com.dk.qingdaobus.global.MyApplication;
import com.dk.qingdaobus.global.Utils;
import com.dk.qingdaobus.tools.MyStringHelper;
import com.dk.qingdaobus.util.DbUtil;
import com.dk.qingdaobus.util.MessageManager;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext = this;

    private ImageView iv_left;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        initView();
        initEvent();
        initData();
    }

    private LinearLayout ly_userhead;
    private ImageView img_userhead;
    private LinearLayout ly_nickname;
    private TextView tv_username;
    private LinearLayout ly_editinfo;
    private LinearLayout ly_remind;
    private LinearLayout ly_userinfos;
    private TextView tv_realname;
    private TextView tv_idcard;
    private TextView tv_sex;
    private TextView tv_age;
    private TextView tv_address;

    private void initData() {
        tv_title.setText("账户信息");// 自定义标题名称

        // With no logged-in user, only the title is set and every field keeps its layout default.
        if (null != MyApplication.User) {
            int colorBlue = mContext.getResources().getColor(R.color.text_blue);
            int colorMain = mContext.getResources().getColor(R.color.text_main);

            // Counts how many of the five detail fields are blank. A blank field shows the
            // placeholder text in blue, and a filled one shows its value in the main text color.
            int emptycount = 0;
            if (TextUtils.isEmpty(MyApplication.User.getRealname())) {
                tv_realname.setText("未填写");
                tv_realname.setTextColor(colorBlue);
                emptycount++;
            } else {
                tv_realname.setText(MyApplication.User.getRealname());
                tv_realname.setTextColor(colorMain);
            }
            if (TextUtils.isEmpty(MyApplication.User.getIccard())) {
                tv_idcard.setText("未填写");
                tv_idcard.setTextColor(colorBlue);
                emptycount++;
            } else {
                tv_idcard.setText(MyApplication.User.getIccard());
                tv_idcard.setTextColor(colorMain);
            }
            if (TextUtils.isEmpty(MyApplication.User.getSex())) {
                tv_sex.setText("未填写");
                tv_sex.setTextColor(colorBlue);
                emptycount++;
            } else {
                tv_sex.setText(MyApplication.User.getSex());
                tv_sex.setTextColor(colorMain);
            }
            // Age is an int, so 0 is the only value treated as unset.
            if (MyApplication.User.getAge() == 0) {
                tv_age.setText("未填写");
                tv_age.setTextColor(colorBlue);
                emptycount++;
            } else {
                tv_age.setText(String.valueOf(MyApplication.User.getAge()));
                tv_age.setTextColor(colorMain);
            }
            // The view named tv_address is filled from the email value, not from an address.
            if (TextUtils.isEmpty(MyApplication.User.getEmail())) {
                tv_address.setText("未填写");
                tv_address.setTextColor(colorBlue);
                emptycount++;
            } else {
                tv_address.setText(MyApplication.User.getEmail());
                tv_address.setTextColor(colorMain);
            }
            // Only when all five fields are blank does the reminder row replace the detail list
            // and edit row. For example, with only the real name filled, emptycount is 4 and the
            // details are shown.
            if (emptycount == 5) {//全都没填写
                ly_remind.setVisibility(View.VISIBLE);
                ly_userinfos.setVisibility(View.GONE);
                ly_editinfo.setVisibility(View.GONE);
            } else {
                ly_remind.setVisibility(View.GONE);
                ly_userinfos.setVisibility(View.VISIBLE);
                ly_editinfo.setVisibility(View.VISIBLE);
            }

            // The photo URL is loaded through xUtils with a circular crop. With no URL, the
            // ImageView is left untouched, so after a refresh it keeps whatever image it already
            // had.
            if (!TextUtils.isEmpty(MyApplication.User.getPhoto())) {//显示用户头像
                ImageOptions options = new ImageOptions.Builder().setCircular(true).build();
                x.image().bind(img_userhead, MyApplication.User.getPhoto(), options);
            }
            String friendstr = MyApplication.User.getNickName();
            // Masks the middle of a digits-only nickname of 7 or more characters. "13812345678"
            // becomes "138" + "****" + "5678", and a 7-digit "1234567" becomes "123****", since
            // substring(7) is then empty.
            if (MyStringHelper.isDigit(friendstr) && (friendstr.length() >= 7)) {
                friendstr = friendstr.substring(0, 3) + "****" + friendstr.substring(7);
            }
            tv_username.setText(friendstr);//显示用户昵称
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // All editor screens use request code 1, and onActivityResult looks only at resultCode, so
        // it refreshes after any editor that reports an update.
        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.tv_logout://退出账户
                logout();
                break;
            case R.id.ly_userhead://用户头像
                intent = new Intent(mContext, UserPhotoActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.ly_nickname://用户昵称
                intent = new Intent(mContext, ChangeNickNameActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.ly_remind://用户详细信息提醒
                intent = new Intent(mContext, UpdateUserInfoActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.ly_editinfo://用户详细信息编辑
                intent = new Intent(mContext, UpdateUserInfoActivity.class);
                startActivityForResult(intent, 1);
                break;
            // A tap on a detail value opens the editor only while it shows the placeholder. This
            // compares against the same literal that initData writes, so both places must change
            // together.
            case R.id.tv_realname:
                if (tv_realname.getText().toString().equals("未填写")) {
                    intent = new Intent(mContext, UpdateUserInfoActivity.class);
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.tv_idcard:
                if (tv_idcard.getText().toString().equals("未填写")) {
                    intent = new Intent(mContext, UpdateUserInfoActivity.class);
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.tv_sex:
                if (tv_sex.getText().toString().equals("未填写")) {
                    intent = new Intent(mContext, UpdateUserInfoActivity.class);
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.tv_age:
                if (tv_age.getText().toString().equals("未填写")) {
                    intent = new Intent(mContext, UpdateUserInfoActivity.class);
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.tv_address:
                if (tv_address.getText().toString().equals("未填写")) {
                    intent = new Intent(mContext, UpdateUserInfoActivity.class);
                    startActivityForResult(intent, 1);
                }
                break;
        }
    }

    // 注册监听
    private void initEvent() {
        // Must run after initView, because these fields stay null until findViewById fills them.
        iv_left.setOnClickListener(this);
        tv_logout.setOnClickListener(this);

        ly_userhead.setOnClickListener(this);
        ly_remind.setOnClickListener(this);
        ly_editinfo.setOnClickListener(this);
        ly_nickname.setOnClickListener(this);

        tv_realname.setOnClickListener(this);
        tv_idcard.setOnClickListener(this);
        tv_sex.setOnClickListener(this);
        tv_age.setOnClickListener(this);
        tv_address.setOnClickListener(this);
    }

    /**
     * Field order does not matter in Java, so declaring it after initEvent still works. It is
     * assigned in initView.
     */
    private TextView tv_logout;

    private void initView() {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ly_userhead = (LinearLayout) findViewById(R.id.ly_userhead);
        img_userhead = (ImageView) findViewById(R.id.img_userhead);

        ly_nickname = (LinearLayout) findViewById(R.id.ly_nickname);
        tv_username = (TextView) findViewById(R.id.tv_username);
        ly_editinfo = (LinearLayout) findViewById(R.id.ly_editinfo);

        ly_remind = (LinearLayout) findViewById(R.id.ly_remind);
        ly_userinfos = (LinearLayout) findViewById(R.id.ly_userinfos);

        tv_realname = (TextView) findViewById(R.id.tv_realname);
        tv_idcard = (TextView) findViewById(R.id.tv_idcard);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_address = (TextView) findViewById(R.id.tv_address);

        tv_logout = (TextView) findViewById(R.id.tv_logout);
    }

    /**
     * 注销用户，删除数据库中用户的数据
     */
    private void logout() {
        // The shared user is cleared before the database delete. A failed delete is only printed,
        // and the broadcast and finish still run.
        MyApplication.User = null;
        try {
            DbUtil.getInstance().getDbManager().delete(UserInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 用户退出，发送消息通知
        MessageManager.getInstance().sendMessege(MessageManager.LOGIN_STATUS_CHANGED);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor, such as UserPhotoActivity closed without a save, returns without a
        // refresh. Result codes other than USERINFO_UPDATED are ignored.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (resultCode == Utils.USERINFO_UPDATED) {
            initData();
        }
    }
}
