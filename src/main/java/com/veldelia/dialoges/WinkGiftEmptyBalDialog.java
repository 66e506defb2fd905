/*
 * Dialog that tells the user a balance has run out. Its buy button opens PaymentActivity and
 * closes the dialog. The layout's own image and text are used when is_for_wink is true; otherwise
 * onCreateView swaps in the gift image and message.
 */
package com.veldelia.dialoges;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldelia.R;
import com.veldelia.activities.PaymentActivity;

public class WinkGiftEmptyBalDialog extends BaseDialog {
    public static final String TAG = "com.veldelia.dialoges.WinkGiftEmptyBalDialog";
    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.msg)
    TextView msgTV;

    public static WinkGiftEmptyBalDialog newInstance(boolean isForWink) {
        WinkGiftEmptyBalDialog dialog = new WinkGiftEmptyBalDialog();

        Bundle args = new Bundle();
        args.putBoolean("is_for_wink", isForWink);
        dialog.setArguments(args);

        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_wink_gift_empty, container, false);
        ButterKnife.bind(this, view);
        boolean isForWink = getArguments().getBoolean("is_for_wink", false);
        // A missing flag reads as false and so shows the gift variant.
        if (!isForWink) {
            img.setImageResource(R.drawable.empty_gift_img);
            msgTV.setText("You do not have any\nmore gifts left");
        }

        return view;
    }


    @OnClick(R.id.buy_btn)
    public void buyClick(View view) {

        PaymentActivity.start(activity);
        dismiss();

    }

}
