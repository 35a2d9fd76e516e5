/*
 * Lets the user replace the profile photo. The flow is: pick one image, compress it on a
 * background thread, upload it with a progress dialog, then send the full profile with the new
 * photo URL to the UpdateUserInfo endpoint. On server success it updates and stores the shared
 * user, sets the USERINFO_UPDATED result, broadcasts USER_PHOTO_CHANGED and closes. Two fields
 * link the steps: cancelable, which lets the dialog's cancel button stop the upload, and updated,
 * which keeps finish() from overwriting the result with RESULT_CANCELED.
 */
package com.dk.qingdaobus.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dk.qingdaobus.MyConstants;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.bean.ResultInfo;
import com.dk.qingdaobus.bean.UserInfo;
import com.dk.qingdaobus.db.XUtil;
import com.dk.qingdaobus.global.MyApplication;
import com.dk.qingdaobus.global.Utils;
import com.dk.qingdaobus.tools.EncryptHelper;
import com.dk.qingdaobus.tools.MyImageHelper;
import com.dk.qingdaobus.util.MessageManager;
import com.dk.qingdaobus.util.RequestUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import me.iwf.photopicker.PhotoPicker;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class UserPhotoActivity extends BaseActivity {
    private Context mContext = this;
    /**
     * Null until the first upload starts in onPostExecute. The dialog's cancel button checks for
     * null before using it.
     */
    private Callback.Cancelable cancelable;
    private DbManager.DaoConfig daoConfig = null;
    private DbManager db = null;
    private ProgressDialog mProgressDialog = null;
    /**
     * Set to true only after the server confirms the save, just before finish(), so that the
     * override keeps the USERINFO_UPDATED result.
     */
    private boolean updated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userphoto);
        // The database comes from the XUtil config and is used by savePhoto to store the updated
        // user.
        daoConfig = XUtil.getDaoConfig(this);
        db = x.getDb(daoConfig);
        initView();
        initEvent();
        initData();
    }

    private ImageView iv_left;
    private TextView tv_title;
    private ImageView img_userphoto;
    private Button btn_change;

    private void initData() {
        tv_title.setText("用户头像");// 自定义标题名称
        // MyApplication.User is used directly, so a logged-in user is a precondition for opening
        // this screen.
        if (!TextUtils.isEmpty(MyApplication.User.getPhoto())) {//显示用户头像
            ImageOptions options = new ImageOptions.Builder().setCircular(true).build();
            x.image().bind(img_userphoto, MyApplication.User.getPhoto(), options);
        }
    }

    // 注册监听
    private void initEvent() {
        iv_left.setOnClickListener(v -> finish());//左上角的返回箭头

        btn_change.setOnClickListener(v -> {//button声明监听，启动相册选择
            // The picker allows one photo with a camera option, no GIFs and no preview. Its result
            // comes back to onActivityResult under PhotoPicker.REQUEST_CODE.
            PhotoPicker.builder()
                    .setPhotoCount(1)
                    .setShowCamera(true)
                    .setShowGif(false)
                    .setPreviewEnabled(false)
                    .start(UserPhotoActivity.this, PhotoPicker.REQUEST_CODE);
        });
    }

    private void initView() {
        // The horizontal bar runs from 0 to 100 and is driven by the Integer values from the
        // upload callback.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setTitle("上传中");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置（水平）进度条样式
        mProgressDialog.setMax(100);// 进度条的最大值
        mProgressDialog.setButton("取消", (dialog, which) -> {
            if (cancelable != null) {
                cancelable.cancel();
            }
        });//Set the listener to be invoked when the positive button of the dialog is pressed.

        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        img_userphoto = (ImageView) findViewById(R.id.img_userphoto);
        btn_change = (Button) findViewById(R.id.btn_change);
    }

    @Override
    public void finish() {
        // Without a confirmed save, the caller receives RESULT_CANCELED and skips its refresh.
        if (!updated) {
            setResult(RESULT_CANCELED);
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE) {
            if (data != null) {

                ArrayList<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);

                // Only the first selected path is used, matching the picker's limit of one photo.
                if (photos.size() > 0) {
                    String photopath = photos.get(0);
                    new CompressPictureTask(photopath).execute();//压缩图片并且上传至服务器
                }
            }
        }
    }

    /**
     * doInBackground runs off the main thread for the compression, and onPostExecute runs on the
     * main thread, where showing the dialog is allowed. The source path comes through the
     * constructor, so the execute() params are not used.
     */
    private class CompressPictureTask extends AsyncTask<String, Integer, String> {
        private String photopath;

        public CompressPictureTask(String photopath) {
            this.photopath = photopath;
        }

        @Override
        protected String doInBackground(String... params) {

            File sourcefile = new File(photopath);
            Log.i("sourcesize(源文件大小):", String.valueOf(sourcefile.length()));

            // The compressed copy keeps the source file name inside the app's external files
            // directory. For example, a source named a.jpg is written there as a.jpg.
            String destpath = XUtil.GetExternalFilePath(mContext) + File.separator + sourcefile.getName();
            MyImageHelper.compressPicture(photopath, destpath);

            return destpath;
        }

        @Override
        protected void onPostExecute(String destfile) {
            mProgressDialog.show();
            // The callback gets Integer values as upload progress and a ResultInfo (null on failure)
            // when the upload ends. On success, its error-info field carries the uploaded photo's URL.
            cancelable = RequestUtil.getInstance().uploadImage(destfile, o -> {
                if (o instanceof Integer) {
                    mProgressDialog.setProgress((Integer) o);
                } else {
                    // Any non-Integer value ends the upload. A null or unsuccessful result only
                    // closes the dialog, and no message is shown.
                    mProgressDialog.dismiss();
                    if (null != o && o instanceof ResultInfo) {
                        ResultInfo info = (ResultInfo) o;
                        if (info.isIsSuccess()) {
                            savePhoto(info.getErrorInfo());
                        }
                    }
                }
            });
            super.onPostExecute(destfile);
        }
    }

    private void savePhoto(final String photourl) {//更新用户头像到服务器
        // Every profile field is sent again from MyApplication.User, with only Photo replaced by
        // the uploaded URL. Qq and Weixin are always sent empty.
        String url = MyConstants.httpURL + "UpdateUserInfo/";
        final RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("UserName", MyApplication.User.getUserName());
        params.addQueryStringParameter("Sex", MyApplication.User.getSex());
        params.addQueryStringParameter("Iccard", MyApplication.User.getIccard());
        params.addQueryStringParameter("Realname", MyApplication.User.getRealname());
        params.addQueryStringParameter("Busiccard", MyApplication.User.getBusiccard().trim());

        params.addQueryStringParameter("Qq", "");
        params.addQueryStringParameter("Weixin", "");
        params.addQueryStringParameter("Email", MyApplication.User.getEmail());
        params.addQueryStringParameter("Photo", photourl);

        params.addQueryStringParameter("NickName", MyApplication.User.getNickName());
        params.addQueryStringParameter("Age", String.valueOf(MyApplication.User.getAge()));
        // The user id is sent through EncryptHelper.EncryptCodeString, not as plain text.
        params.addQueryStringParameter("Appuserid", EncryptHelper.EncryptCodeString(MyApplication.User.getAppUserid()));
        // A 14-digit local time stamp, from year to second, that is also part of the signature
        // input.
        String timetamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());// 获取时间戳
        // Math.random() is in [0,1), so this gives [100,1000) before the cast, and the value is
        // always a three-digit number from 100 to 999.
        int random = (int) (Math.random() * 900.0D + 100.0D);
        params.addQueryStringParameter("timeStamp", timetamp);
        params.addQueryStringParameter("Random", String.valueOf(random));
        // The signature covers the app key plus the time stamp followed by the random digits. For
        // example, a random value of 457 is appended as "457" to the 14-digit stamp.
        params.addQueryStringParameter("SignKey", EncryptHelper.SignUp(MyApplication.getAppKey(), timetamp + random));
        if (MyConstants.USE_HTTPS) {
            params.setSslSocketFactory(RequestUtil.getSSLContext(MyApplication.getInstance().getApplicationContext()).getSocketFactory());
        }
        // Only onSuccess does anything. Errors and cancellations end silently, and the local user
        // is left unchanged.
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onError(Throwable arg0, boolean arg1) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String arg0) {
                try {
                    ResultInfo info = ResultInfo.analysisJson(arg0);
                    if (null != info) {
                        if (info.isIsSuccess()) {
                            // The local user changes only after the server reports success.
                            // setResult must come before finish(), and updated must be set before
                            // it, so the finish() override does not replace the result.
                            MyApplication.User.setPhoto(photourl);

                            UserInfo user = MyApplication.User;// 将修改后的用户信息储存到数据库中
                            db.saveOrUpdate(user);
                            Toast.makeText(mContext, "更新成功！", Toast.LENGTH_SHORT).show();
                            setResult(Utils.USERINFO_UPDATED);

                            MessageManager.getInstance().sendMessege(MessageManager.USER_PHOTO_CHANGED);
                            updated = true;
                            finish();
                        } else {
                            Toast.makeText(mContext, "更新用户资料失败：" + info.getErrorInfo(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(CancelledException arg0) {

            }
        });
    }
}
