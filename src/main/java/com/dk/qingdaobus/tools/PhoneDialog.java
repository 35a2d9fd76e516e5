/*
 * Dialog meant to show a titled list of phone numbers, using phone_dialog_style. The constructor
 * keeps the context, title and items, and onCreate inflates the phone_dialog layout and looks up
 * its ListView.
 */
package com.dk.qingdaobus.tools;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dk.qingdaobus.R;

/**
 * 电话号码选择对话框
 *
 */

public class PhoneDialog extends Dialog {
    private Context mContext;
    private String title;
    private String[] items;

    public PhoneDialog(Context context, String title, String[] items) {
        super(context, R.style.phone_dialog_style);

        mContext = context;
        this.title = title;
        this.items = items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated with no parent, so the root's layout parameters from XML are not applied here.
        LinearLayout dialogLayout = (LinearLayout) inflater.inflate(R.layout.phone_dialog, null);
        ListView lvPhoneNum = (ListView) dialogLayout.findViewById(R.id.lv_phonenum);
    }
}
