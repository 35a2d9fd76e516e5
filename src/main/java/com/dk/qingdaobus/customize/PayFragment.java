/*
 * Shows a payment QR code for the logged-in user and rebuilds it every 60 seconds and whenever a
 * login-status broadcast arrives. refreshQRCode builds a pipe-separated string from the user name,
 * a random number, a fixed text and the current time, encrypts it and renders it as a bitmap. It
 * then posts message 332 with a one-minute delay, and the Handler calls refreshQRCode again on
 * that message, forming a loop. The receiver is registered in onCreateView; in onDestroyView it is
 * unregistered and pending 332 messages are removed, so the loop ends with the view.
 */
package com.dk.qingdaobus.customize;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.qingdaobus.MyConstants;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.global.MyApplication;
import com.dk.qingdaobus.tools.EncryptHelper;
import com.dk.qingdaobus.util.MessageManager;
import com.dk.qingdaobus.util.QRCode;

import java.security.SecureRandom;
import java.util.Date;

public class PayFragment extends Fragment {
    private static final SecureRandom RANDOM = new SecureRandom();
    private ImageView ivLeft;
    private TextView tvTitle;
    private ImageView ivQrCode;
    /**
     * Message 332 is the timed refresh posted by refreshQRCode; returning false lets the Handler's
     * own handleMessage run too, which does nothing by default.
     */
    private Handler mHandler = new Handler(message -> {
        if (message.what == 332) {
            refreshQRCode();
        }
        return false;
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pay, container, false);
        ivLeft = rootView.findViewById(R.id.iv_left);
        tvTitle = rootView.findViewById(R.id.tv_title);
        ivQrCode = rootView.findViewById(R.id.iv_qr_code);

        ivLeft.setVisibility(View.GONE);
        tvTitle.setText("扫码支付");
        refreshQRCode();
        // A login or log-out refreshes the code at once.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, MessageManager.getInstance().getIntentFilter());
        return rootView;
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
        // Removing the queued refresh stops the one-minute loop from touching views that no longer
        // exist.
        mHandler.removeMessages(332);
        super.onDestroyView();
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MessageManager.getInstance().getFlag(intent) == MessageManager.LOGIN_STATUS_CHANGED)
                refreshQRCode();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    private void refreshQRCode() {
        // The pending refresh is dropped, so one refresh stays queued at a time.
        mHandler.removeMessages(332);
        // Nobody logged in: no code to show until the login broadcast refreshes it.
        if (MyApplication.User == null) {
            ivQrCode.setImageDrawable(null);
            return;
        }
        String qrcodestr = "";
        qrcodestr = MyApplication.User.getUserName();
        qrcodestr += "|";
        // nextInt(999) yields 0 to 998; together with the timestamp it makes each encoded string
        // differ even for the same user, e.g. "name|57|...|" followed by the time.
        int randomNumber = RANDOM.nextInt(999); //得到一个整数
        qrcodestr += (randomNumber);
        qrcodestr += "|http://www.vendor.example|";
        // The current time is formatted by the shared MyConstants.yyMMddHHmmss formatter and
        // closes the string.
        qrcodestr += MyConstants.yyMMddHHmmss.format(new Date());
        //加密二维码数据
        qrcodestr = EncryptHelper.EncryptCodeString(qrcodestr);
        if (ivQrCode == null)
            return;
        ivQrCode.setImageBitmap(QRCode.createQRCode(qrcodestr, 1000));
        // Re-arms the one-minute cycle; reached only when a user is logged in and the image view
        // exists.
        mHandler.sendEmptyMessageDelayed(332, 60 * 1000);
    }

}
