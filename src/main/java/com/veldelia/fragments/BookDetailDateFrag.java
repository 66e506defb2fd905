/*
 * Displays the place, message, date and time of a DateDetails passed in the fragment arguments and
 * closes when send is tapped. newInstance stores the detail under "book_date_arg"; onCreateView
 * binds the views through initViews and then reads it back.
 */
package com.veldelia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.veldelia.R;
import com.veldelia.apis.model.DateDetails;
import com.veldelia.helpers.AppUtils;

public class BookDetailDateFrag extends BaseFragment {
    @BindView(R.id.venu_tv)
    TextView venuTv;
    @BindView(R.id.date_tv)
    TextView dateTv;
    @BindView(R.id.time_tv)
    TextView timeTv;
    @BindView(R.id.msg_tv)
    TextView msgTv;
    public static final String TAG = BookDetailDateFrag.class.getName();

    public static BookDetailDateFrag newInstance(DateDetails detail) {
        BookDetailDateFrag fragment = new BookDetailDateFrag();
        Bundle bundle = new Bundle();
        bundle.putParcelable("book_date_arg", detail);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first so activity is set before it is passed for screen
        // tracking.
        super.onCreate(savedInstanceState);
        /*track*/
        AppUtils.setCurrentScreen(activity, "Book Detail");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_book_date, container, false);
        initViews(view);

        /*Grab extras*/
        Bundle bundle = getArguments();
        // Arguments are set only by newInstance; a fragment created any other way has none to read
        // here.
        DateDetails detail = bundle.getParcelable("book_date_arg");
        venuTv.setText(detail.getPlace());
        msgTv.setText(detail.getMessage());
        // One timestamp feeds both the date text and the time text.
        long meetTime = detail.getMeetingDate();
        dateTv.setText(AppUtils.formatDate(meetTime));
        timeTv.setText(AppUtils.formatTime(meetTime));
        return view;
    }
    @OnClick(R.id.send)
    public void sendClick(View view) {
        // Send makes no network call; it only goes back through the host activity.
        activity.onBackPressed();
    }
}
