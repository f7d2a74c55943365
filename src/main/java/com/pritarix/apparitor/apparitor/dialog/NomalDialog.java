/*
 * Two-button prompt dialog that builds its layout in the constructor and forwards each button
 * click to a caller-supplied ButtonRespond. Title, message and button labels are set afterwards
 * through the setters. Clicks never dismiss the dialog, so the callbacks must close it when
 * needed.
 */
package com.pritarix.apparitor.apparitor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pritarix.apparitor.apparitor.R;

/**
 * 普通提示弹窗: 标题, 内容, 左右两个按钮
 */
public class NomalDialog extends Dialog {

    private TextView tv_title;
    private TextView tv_message;
    private Button bt_left;
    private Button bt_right;

    public interface ButtonRespond {
        void buttonLeftRespond();

        void buttonRightRespond();
    }

    /**
     * buttonRespond is captured by both listeners and only called when a button is pressed.
     */
    public NomalDialog(Context context, final ButtonRespond buttonRespond) {
        super(context, R.style.FullHeightDialog);
        setContentView(R.layout.dialog_nomal);
        tv_title = (TextView) findViewById(R.id.tv_dialog_title);
        tv_message = (TextView) findViewById(R.id.tv_dialog_message);
        bt_left = (Button) findViewById(R.id.bt_dialog_left);
        bt_right = (Button) findViewById(R.id.bt_dialog_right);
        // Each button calls just its own callback; nothing else happens on click.
        bt_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonRespond.buttonLeftRespond();
            }
        });
        bt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonRespond.buttonRightRespond();
            }
        });
    }

    public void setDialogTitle(String title) {
        tv_title.setText(title);
    }

    public void setDialogMassage(String message) {
        tv_message.setText(message);
    }

    public void setLeftButtonText(String text) {
        bt_left.setText(text);
    }

    public void setRightButtonText(String text) {
        bt_right.setText(text);
    }
}
