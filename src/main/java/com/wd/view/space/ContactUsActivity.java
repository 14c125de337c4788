/*
 * Shows a contact page with one button that opens the system phone app with a fixed service number
 * through Tools.openSystemPhone. onCreate sets the layout, title and back icon and calls initView
 * itself; the left title button closes the screen.
 */
package com.wd.view.space;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.galnoro.wash.R;
import com.wd.common.utils.Tools;

/**
 * @desc  联系我们页面
 */
public class ContactUsActivity extends TitleActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageContentView(R.layout.customer_telephone);
        setPageTitle("联系我们");
        setLeftBackground(R.drawable.back);
        initView();
    }

    @Override
    public void initView() {
        //联系电话
        Button submit = (Button) findViewById(R.id.call_phone_number);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is passed as a dashed string, with this activity as the context.
                Tools.openSystemPhone(ContactUsActivity.this, "400-000-0000");
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void leftTitleButtonClick(View leftButton) {
        finish();
    }

    @Override
    public void rightTitleButtonClick(View rightButton) {
    }

}
